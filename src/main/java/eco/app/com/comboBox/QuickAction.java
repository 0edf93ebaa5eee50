/*
 * Shows ActionItems as a vertical list of text rows in a focusable popup dropped below an anchor
 * view. A tapped row is reported by its position to the single listener that is set.
 */
package eco.app.com.comboBox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * @설명 : 기준 뷰 아래에 항목 목록을 띄우는 팝업
 */
public class QuickAction extends PopupWindow {
	private final LinearLayout list;
	private OnActionItemClickListener listener;

	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	public QuickAction(Context context) {
		super(context);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	public void addActionItem(ActionItem item) {
		// The position is the child count before this row is added, so rows are numbered 0, 1, 2
		// in insertion order; the third row added reports 2.
		final int pos = list.getChildCount();
		TextView view = new TextView(list.getContext());
		view.setText(item.getTitle());
		view.setSelected(item.isSelected());
		view.setPadding(24, 16, 24, 16);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set after items are added; with
				// no listener set, clicks do nothing.
				if (listener != null) {
					listener.onItemClick(pos);
				}
			}
		});
		list.addView(view);
	}

	// 애니메이션은 플랫폼 기본값을 쓴다
	public void setAnimStyle(int animStyle) {
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
