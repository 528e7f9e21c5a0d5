/*
 * Parses one custom-attribute XML element into a typed value and stores it in a map supplied by
 * the caller, keyed by name. parseAttributes takes the name from attributeName or methodName, and
 * the value and a type code from whichever value attribute is present. It then builds a
 * StyleAttribute whose constructor sends the value through setValue into the one field that
 * matches the type. The copy constructor reuses another attribute's type code with a new value and
 * clears the override flag.
 */
package app.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.constraintlayout.widget.R;

import enums.AttributeTypes;

import java.util.HashMap;

public final class StyleAttribute {

    /**
     * setValue writes only the field its type selects; the other fields keep their Java defaults
     * (0, 0f, false, null).
     */
    public int intValue;
    public float floatValue;
    public int colorValue;
    public boolean boolValue;
    public String stringValue;
    /**
     * Type code as set by parseAttributes, from 1 to 8; setValue maps it through
     * AttributeTypes.ordinal before it picks a field.
     */
    public final int type;
    public final boolean isOverride;

    public StyleAttribute(String name, int type, Object value, boolean isOverride) {
        this.type = type;
        this.isOverride = isOverride;
        setValue(value);
    }

    // Reads one attribute entry from XML and stores it in the map under its name
    public static void parseAttributes(Context context, XmlResourceParser xmlResourceParser, HashMap hashMap) {
        AttributeSet attributeSet = Xml.asAttributeSet(xmlResourceParser);
        int[] attrs = R.styleable.CustomAttribute;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, attrs);
        int indexCount = typedArray.getIndexCount();
        Object value = null;
        String name = null;
        boolean isOverride = false;
        int type = 0;
        // Attributes are visited in the order the TypedArray reports them. When several value
        // attributes are present, the last one sets value and type. Once methodName is seen,
        // isOverride stays true even if attributeName later replaces the name.
        for (int position = 0; position < indexCount; position++) {
            int index = typedArray.getIndex(position);
            // attributeName capitalizes the first letter, so "textSize" becomes "TextSize".
            // methodName keeps the name as it is and marks the entry as an override.
            if (index == R.styleable.CustomAttribute_attributeName) {
                String attributeName = typedArray.getString(index);
                if (attributeName != null && attributeName.length() > 0) {
                    char upperCase = Character.toUpperCase(attributeName.charAt(0));
                    StringBuilder sb = new StringBuilder();
                    sb.append(upperCase);
                    sb.append(attributeName.subSequence(1, attributeName.length()));
                    attributeName = sb.toString();
                }
                name = attributeName;
            } else if (index == R.styleable.CustomAttribute_methodName) {
                name = typedArray.getString(index);
                isOverride = true;
            } else if (index == R.styleable.CustomAttribute_customBoolean) {
                type = 6;
                value = Boolean.valueOf(typedArray.getBoolean(index, false));
            } else if (index == R.styleable.CustomAttribute_customColorValue) {
                type = 3;
                value = Integer.valueOf(typedArray.getColor(index, 0));
            } else if (index == R.styleable.CustomAttribute_customColorDrawableValue) {
                type = 4;
                value = Integer.valueOf(typedArray.getColor(index, 0));
            } else {
                if (index == R.styleable.CustomAttribute_customPixelDimension) {
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the dimension, already returned in
                    // pixels, is multiplied by the display density: 10 at density 2.0 becomes 20.
                    value = Float.valueOf(TypedValue.applyDimension(1, typedArray.getDimension(index, 0.0f), context.getResources().getDisplayMetrics()));
                    type = 7;
                } else if (index == R.styleable.CustomAttribute_customDimension) {
                    value = Float.valueOf(typedArray.getDimension(index, 0.0f));
                    type = 7;
                } else if (index == R.styleable.CustomAttribute_customFloatValue) {
                    value = Float.valueOf(typedArray.getFloat(index, Float.NaN));
                    type = 2;
                } else if (index == R.styleable.CustomAttribute_customIntegerValue) {
                    value = Integer.valueOf(typedArray.getInteger(index, -1));
                    type = 1;
                } else if (index == R.styleable.CustomAttribute_customStringValue) {
                    value = typedArray.getString(index);
                    type = 5;
                } else if (index == R.styleable.CustomAttribute_customReference) {
                    int resourceId = typedArray.getResourceId(index, -1);
                    if (resourceId == -1) {
                        // A value that is not a resource reference is read as a plain integer
                        // instead; -1 remains when neither is given.
                        resourceId = typedArray.getInt(index, -1);
                    }
                    value = Integer.valueOf(resourceId);
                    type = 8;
                }
            }
        }
        // An element that lacks a name or a value adds nothing; a name already in the map is
        // replaced by this entry.
        if (name != null && value != null) {
            hashMap.put(name, new StyleAttribute(name, type, value, isOverride));
        }
        // Returns the TypedArray to the framework's pool; it must not be read after this.
        typedArray.recycle();
    }

    /**
     * The value must be the boxed type the chosen branch casts to (Integer, Float, String or
     * Boolean), or a ClassCastException is thrown; a kind outside 0 to 7 stores nothing.
     */
    public final void setValue(Object value) {
        int kind = AttributeTypes.ordinal(this.type);
        if (kind == 0 || kind == 7) {
            this.intValue = ((Integer) value).intValue();
        } else if (kind == 1 || kind == 6) {
            this.floatValue = ((Float) value).floatValue();
        } else if (kind == 2 || kind == 3) {
            this.colorValue = ((Integer) value).intValue();
        } else if (kind == 4) {
            this.stringValue = (String) value;
        } else if (kind == 5) {
            this.boolValue = ((Boolean) value).booleanValue();
        }
    }

    public StyleAttribute(StyleAttribute styleAttribute, Object value) {
        this.isOverride = false;
        this.type = styleAttribute.type;
        setValue(value);
    }
}
