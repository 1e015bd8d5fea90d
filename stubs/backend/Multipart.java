// Stands in for the API server's request parsing: multipart/form-data as TNHttpMultiPartTask writes it.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * TNHttpMultiPartTask 가 쓰는 multipart/form-data 를 읽는다: text part, 같은 이름으로 반복되는 part(배열),
 * filename 이 있는 file part, 닫는 구분자만 있는 빈 본문. GET 의 query string 도 같은 Req 에 넣는다.
 */
public class Multipart {

	static Req parse(String path, String rawQuery, String contentType, byte[] body) {
		Req req = new Req(path);
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				req.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		String boundary = boundary(contentType);
		if (boundary == null || body.length == 0)
			return req;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			// "--B--" 는 끝
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n')
				start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next;
			// 값 뒤의 줄바꿈은 구분자의 일부
			if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n')
				end -= 2;
			part(req, Arrays.copyOfRange(body, start, end));
			pos = next;
		}
		return req;
	}

	private static void part(Req req, byte[] part) {
		int h = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		if (h < 0)
			return;
		String headers = new String(part, 0, h, StandardCharsets.UTF_8);
		byte[] content = Arrays.copyOfRange(part, h + 4, part.length);
		String name = null, fileName = null, type = null;
		for (String line : headers.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = param(line, "name");
				fileName = param(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				type = line.substring(line.indexOf(':') + 1).trim();
			}
		}
		if (name == null)
			return;
		if (fileName != null) {
			req.fileBytes = content;
			req.fileName = fileName;
			req.fileType = type;
			req.add(name, fileName);
		} else {
			req.add(name, new String(content, StandardCharsets.UTF_8));
		}
	}

	/** name="..." 또는 filename="..." 의 값 */
	private static String param(String line, String key) {
		// Only a value in double quotes right after "; " is matched, so a name or filename written
		// with other spacing or without quotes, which multipart/form-data also allows, gives null
		// here and such a part is dropped.
		String k = "; " + key + "=\"";
		int i = line.indexOf(k);
		if (i < 0)
			return null;
		int from = i + k.length();
		int to = line.indexOf('"', from);
		return to < 0 ? null : line.substring(from, to);
	}

	private static String boundary(String contentType) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/"))
			return null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) {
				String b = p.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1)
					b = b.substring(1, b.length() - 1);
				return b;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
