package eco.app.com.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * @설명 : 서버 요청 (HTTP GET, 응답 본문을 줄바꿈 없이 문자열로)
 * 시스템 속성 elib.server 가 있으면 모든 URL의 scheme, host, port 를 그 값으로 바꾼다.
 */
public class DataNetwork {
	public String getJsonStr(String url) throws IOException {
		String server = System.getProperty("elib.server");
		URL target = server == null ? new URL(url) : new URL(server + new URL(url).getFile());
		StringBuilder body = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(target.openStream(), "utf-8"))) {
			for (String line; (line = reader.readLine()) != null;) {
				body.append(line);
			}
		}
		return body.toString();
	}
}
