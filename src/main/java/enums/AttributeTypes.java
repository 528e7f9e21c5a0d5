/*
 * Shifts each type code down by one, so 3 becomes 2; any code outside 1 to 8 gives -1.
 */
package enums;

/**
 * Maps StyleAttribute's type codes (1 integer, 2 float, 3 color, 4 color drawable, 5 string,
 * 6 boolean, 7 dimension, 8 reference) to the kinds that setValue switches on (0 to 7).
 */
public final class AttributeTypes {
    public static int ordinal(int type) {
        return type >= 1 && type <= 8 ? type - 1 : -1;
    }
}
