// Stands in for the API server's view of one app request: the form fields, the uploaded file, the query.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 앱이 보낸 요청 하나. 같은 이름의 part 가 여럿이면 all(name) 으로 모두 읽는다.
 * 앱은 null 값을 글자 "null" 로 보내므로 get(name, def) 는 없는 값, "" , "null" 을 def 로 읽는다.
 */
public class Req {
	public final String path;
	final Map<String, List<String>> fields = new LinkedHashMap<>();
	byte[] fileBytes;
	String fileName;
	String fileType;

	Req(String path) {
		this.path = path;
	}

	void add(String name, String value) {
		fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	/** 첫 값 그대로, 없으면 null. */
	public String get(String name) {
		List<String> v = fields.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	/** 없거나 "" 또는 "null" 이면 def. */
	public String get(String name, String def) {
		String v = get(name);
		return v == null || v.trim().isEmpty() || v.equals("null") ? def : v.trim();
	}

	/** 꼭 있어야 하는 값: 없으면 거절. */
	public String need(String name) {
		String v = get(name, null);
		if (v == null)
			throw new Backend.Fail(-1, "필수 항목이 누락되었습니다. (" + name + ")");
		return v;
	}

	/** 꼭 있어야 하는 정수: 없거나 숫자가 아니면 거절. */
	public int getInt(String name) {
		String v = need(name);
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Backend.Fail(-1, "잘못된 값입니다. (" + name + ")");
		}
	}

	/** 없으면 def, 숫자가 아니면 거절. */
	public int getInt(String name, int def) {
		return get(name, null) == null ? def : getInt(name);
	}

	public List<String> all(String name) {
		List<String> v = fields.get(name);
		return v == null ? Collections.<String>emptyList() : v;
	}

	/** file part 의 내용, 없으면 null. */
	public byte[] file() {
		return fileBytes;
	}

	public String fileName() {
		return fileName;
	}

	public String fileType() {
		return fileType;
	}
}
