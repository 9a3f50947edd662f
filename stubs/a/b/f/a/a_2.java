// Stand-in for the support ContextCompat: colours and permission checks through the framework Context.
package a.b.f.a;

import android.content.Context;

public class a_2 {
    public static int a(Context context, int colorRes) {
        return context.getColor(colorRes);
    }

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
