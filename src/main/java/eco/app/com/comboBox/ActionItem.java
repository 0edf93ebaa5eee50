/*
 * Holds one popup list entry: the text it shows and whether its row starts selected, both read
 * when the entry is added to a QuickAction.
 */
package eco.app.com.comboBox;

/**
 * @설명 : QuickAction 목록의 항목
 */
public class ActionItem {
	private String title;
	private boolean selected;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
