// Stand-in for Gson's entry class: hands on to com.google.gson.Gson.
package b.b.c;

import com.google.gson.Gson;

public class e {
    private final Gson gson = new Gson();

    public String a(Object value) {
        return gson.toJson(value);
    }
}
