// Stand-in for an AndroidX ViewCompat internal: a field looked up by reflection, none here.
package F;

import java.lang.reflect.Field;

public final class ViewHelper {
    public static Field reflectedField;
}
