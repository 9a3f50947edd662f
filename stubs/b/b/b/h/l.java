// Stand-in for the realtime database server values (ServerValue): a placeholder the database replaces with the write time.
package b.b.b.h;

import java.util.Collections;
import java.util.Map;

public class l {
    public static final Map<String, String> a = Collections.singletonMap(".sv", "timestamp");
}
