/*
 * Holds one part of a multipart request in public, mutable fields. The two constructors differ
 * only in whether they fill value or values, and the other of the two stays null.
 */
package ralnonix.surveybilly.network.http;

import java.util.Arrays;

/**
 * multipart 요청의 파트 하나.
 * type - 0: header, 1: form field, 2: file, 3: single form field, 4: form field array
 */
public class MultiPartData {
    public int type;
    public String name;
    /**
     * type 2이면 파일 경로
     */
    public String value;
    /**
     * type 4의 값들
     */
    public String[] values;

    public MultiPartData(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public MultiPartData(int type, String name, String[] values) {
        this.type = type;
        this.name = name;
        this.values = values;
    }

    @Override
    public String toString() {
        // Prints the array when values is set and otherwise the single value, so both kinds of
        // part log readably.
        return "MultiPartData{type=" + type + ", name=" + name + ", value=" + (values != null ? Arrays.toString(values) : value) + "}";
    }
}
