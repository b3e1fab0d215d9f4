/*
 * Copies an object's state to and from Android SharedPreferences by reflection, one key per value.
 * writeFields and readFields walk the same declared fields of the object's runtime class and skip
 * final, transient and @NoPersist ones. Each key is the caller's prefix, a dot and the field name,
 * with "[j]" added for array element j. Values that are not primitives, wrappers, enums or Strings
 * recurse with that key as the new prefix, so field x of element 1 of points under prefix "S"
 * becomes "S.points[1].x". Both calls must use the same prefix, and readFields fills existing
 * arrays and nested objects in place without allocating them.
 */
package torrozo.software.prefs;

import android.content.SharedPreferences;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public class PreferenceReflector
{
  // Stores every non-final, non-transient, non-@NoPersist field under "objectName.fieldName", recursing into nested objects
  public static void writeFields(Object object, SharedPreferences.Editor editor, String objectName) throws IllegalAccessException
  {
    // getDeclaredFields leaves out inherited fields and returns them in no fixed order, so sorting
    // by name gives a repeatable visiting order.
    Field[] fields = object.getClass().getDeclaredFields();
    Arrays.sort(fields, new FieldNameComparator());
    for (int i = 0; i < fields.length; i++)
    {
      Field field = fields[i];
      // Lets get read private and protected fields.
      if (!field.isAccessible())
      {
        field.setAccessible(true);
      }
      // Static fields pass this test, so non-final statics are stored under the same prefix as
      // instance fields.
      if ((!Modifier.isFinal(field.getModifiers())) && (!Modifier.isTransient(field.getModifiers())) && (!field.isAnnotationPresent(NoPersist.class)))
      {
        Class fieldType = field.getType();
        if (fieldType.isArray())
        {
          Class cType = fieldType.getComponentType();
          // The array field must be non-null, since Array.getLength throws on null; its current
          // length decides how many elements are written.
          for (int j = 0; j < Array.getLength(field.get(object)); j++)
          {

            // SharedPreferences has no char or short slot, so chars and shorts widen to int; 'A'
            // is stored as 65.
            if ((cType.equals(Character.TYPE)) || (cType.equals(Character.class)))
            {
              editor.putInt(objectName+"."+field.getName() + "["+j+"]", (Character)Array.get(field.get(object), j));
            }
            else if ((cType.equals(Boolean.TYPE)) || (cType.equals(Boolean.class)))
            {
              editor.putBoolean(objectName+"."+field.getName() + "["+j+"]", (Boolean)Array.get(field.get(object), j));
            }
            else if ((cType.equals(Short.TYPE)) || (cType.equals(Short.class)))
            {
              editor.putInt(objectName+"."+field.getName() + "["+j+"]", (Short)Array.get(field.get(object), j));
            }
            else if ((cType.equals(Integer.TYPE)) || (cType.equals(Integer.class)))
            {
              editor.putInt(objectName+"."+field.getName() + "["+j+"]", (Integer)Array.get(field.get(object), j));
            }
            else if ((cType instanceof Class)&&(cType.isEnum()))
            {
              editor.putString(objectName+"."+field.getName() + "["+j+"]", ((Enum)Array.get(field.get(object), j)).name());
            }
            else if ((cType.equals(Long.TYPE)) || (cType.equals(Long.class)))
            {
              editor.putLong(objectName+"."+field.getName() + "["+j+"]", (Long)Array.get(field.get(object), j));
            }
            else if ((cType.equals(Float.TYPE)) || (cType.equals(Float.class)))
            {
              editor.putFloat(objectName+"."+field.getName() + "["+j+"]", (Float)Array.get(field.get(object), j));
            }
            else if ((cType.equals(Double.TYPE)) || (cType.equals(Double.class)))
            {
              // Doubles keep all 64 bits by storing doubleToLongBits in a long instead of rounding
              // to a float; readFields reverses this with longBitsToDouble.
              editor.putLong(objectName+"."+field.getName() + "["+j+"]", Double.doubleToLongBits((Double)Array.get(field.get(object), j)));
            }
            else if ((cType.equals(String.class)))
            {
              editor.putString(objectName+"."+field.getName() + "["+j+"]", (String)Array.get(field.get(object), j));
            }
            else
            {
              // Other element types recurse with "[j]" in the prefix; each element must be
              // non-null because the recursive call reads its class.
              writeFields(Array.get(field.get(object), j), editor, objectName+"."+field.getName() + "["+j+"]");
            }

          }
        }
        else if ((fieldType.equals(Character.TYPE)) || (fieldType.equals(Character.class)))
        {
          // Wrapper-typed fields must be non-null, because the casts unbox the value for the put
          // call.
          editor.putInt(objectName+"."+field.getName(), (Character)field.get(object));
        }
        else if ((fieldType.equals(Boolean.TYPE)) || (fieldType.equals(Boolean.class)))
        {
          editor.putBoolean(objectName+"."+field.getName(), (Boolean)field.get(object));
        }
        else if ((fieldType.equals(Short.TYPE)) || (fieldType.equals(Short.class)))
        {
          editor.putInt(objectName+"."+field.getName(), (Short)field.get(object));
        }
        else if ((fieldType.equals(Integer.TYPE) || (fieldType.equals(Integer.class))))
        {
          editor.putInt(objectName+"."+field.getName(), (Integer)field.get(object));
        }
        else if ((fieldType instanceof Class)&&(fieldType.isEnum()))
        {
          editor.putString(objectName+"."+field.getName(), ((Enum)field.get(object)).name());
        }
        else if ((fieldType.equals(Long.TYPE)) || (fieldType.equals(Long.class)))
        {
          editor.putLong(objectName+"."+field.getName(), (Long)field.get(object));
        }
        else if ((fieldType.equals(Float.TYPE)) || (fieldType.equals(Float.class)))
        {
          editor.putFloat(objectName+"."+field.getName(), (Float)field.get(object));
        }
        else if ((fieldType.equals(Double.TYPE)) || (fieldType.equals(Double.class)))
        {
          editor.putLong(objectName+"."+field.getName(), Double.doubleToLongBits((Double)field.get(object)));
        }
        else if ((fieldType.equals(String.class)))
        {
          editor.putString(objectName+"."+field.getName(), (String)field.get(object));
        }
        else if (field.get(object) != null)
        {
          writeFields(field.get(object), editor, objectName+"."+field.getName());
        }
      }
    }
  }
  
  // Loads the fields stored by writeFields back into the object
  public static void readFields(Object object, SharedPreferences prefs, String objectName) throws IllegalAccessException
  {
    Field[] fields = object.getClass().getDeclaredFields();
    // Visits fields in descending name order, the reverse of writeFields; keys depend only on
    // names, so each field still finds the key written for it.
    Arrays.sort(fields, new ReverseFieldNameComparator());
    for (int i = 0; i < fields.length; i++)
    {
      Field field = fields[i];
      if (!field.isAccessible())
      {
        field.setAccessible(true);
      }
      if ((!Modifier.isFinal(field.getModifiers())) && (!Modifier.isTransient(field.getModifiers())) && (!field.isAnnotationPresent(NoPersist.class)))
      {
        Class fieldType = field.getType();
        // The array already held by the field decides how many elements are read, so stored
        // elements beyond its length are ignored and indexes with no key fall back to defaults.
        if (fieldType.isArray())
        {
          Class cType = fieldType.getComponentType();
          for (int j = 0; j < Array.getLength(field.get(object)); j++)
          {

            if ((cType.equals(Character.TYPE)) || (cType.equals(Character.class)))
            {
              // The int written for a char is narrowed back; a missing key yields char 0.
              Array.set(field.get(object), j, (char)prefs.getInt(objectName+"."+field.getName()+ "["+j+"]", 0));
            }
            else if ((cType.equals(Boolean.TYPE)) || (cType.equals(Boolean.class)))
            {
              Array.set(field.get(object), j, prefs.getBoolean(objectName+"."+field.getName()+ "["+j+"]", false));
            }
            else if ((cType.equals(Short.TYPE)) || (cType.equals(Short.class)))
            {
              Array.set(field.get(object), j, (short)prefs.getInt(objectName+"."+field.getName()+ "["+j+"]", 0));
            }
            else if ((cType.equals(Integer.TYPE)) || (cType.equals(Integer.class)))
            {
              Array.set(field.get(object), j, prefs.getInt(objectName+"."+field.getName()+ "["+j+"]", 0));
            }
            else if ((cType instanceof Class)&&(cType.isEnum()))
            {
              // A missing key defaults to the first declared constant, and a stored name that
              // matches no constant makes Enum.valueOf throw IllegalArgumentException out of this
              // method.
              Array.set(field.get(object), j, Enum.valueOf(cType, prefs.getString(objectName+"."+field.getName()+ "["+j+"]", ((Enum[]) cType.getEnumConstants())[0].name() )));
            }
            else if ((cType.equals(Long.TYPE)) || (cType.equals(Long.class)))
            {
              Array.set(field.get(object), j, prefs.getLong(objectName+"."+field.getName()+ "["+j+"]", 0));
            }
            else if ((cType.equals(Float.TYPE)) || (cType.equals(Float.class)))
            {
              Array.set(field.get(object), j, prefs.getFloat(objectName+"."+field.getName()+ "["+j+"]", 0));
            }
            else if ((cType.equals(Double.TYPE)) || (cType.equals(Double.class)))
            {
              // A missing key gives bits 0, which decode to 0.0.
              Array.set(field.get(object), j, Double.longBitsToDouble(prefs.getLong(objectName+"."+field.getName()+ "["+j+"]", 0)));
            }
            else if ((cType.equals(String.class)))
            {
              Array.set(field.get(object), j, prefs.getString(objectName+"."+field.getName()+ "["+j+"]", ""));
            }
            else
            {
              // Element objects must already exist; their fields are filled recursively and the
              // element itself is not replaced.
              readFields(Array.get(field.get(object), j), prefs, objectName+"."+field.getName()+ "["+j+"]");
            }
          }
        }
        else if ((fieldType.equals(Character.TYPE)) || (fieldType.equals(Character.class)))
        {
          // Field.set unwraps the boxed value for primitive fields, so one call serves both char
          // and Character fields.
          field.set(object, (char)prefs.getInt(objectName+"."+field.getName(), 0));
        }
        else if ((fieldType.equals(Boolean.TYPE)) || (fieldType.equals(Boolean.class)))
        {
          field.set(object, prefs.getBoolean(objectName+"."+field.getName(), false));
        }
        else if ((fieldType.equals(Short.TYPE)) || (fieldType.equals(Short.class)))
        {
          field.set(object, (short)prefs.getInt(objectName+"."+field.getName(), 0));
        }
        else if ((fieldType.equals(Integer.TYPE)) || (fieldType.equals(Integer.class)))
        {
          field.set(object, prefs.getInt(objectName+"."+field.getName(), 0));
        }
        else if ((fieldType instanceof Class)&&(fieldType.isEnum()))
        {
          // Same default and valueOf rule as for enum array elements.
          field.set(object, Enum.valueOf(fieldType, prefs.getString(objectName+"."+field.getName(), ((Enum[]) fieldType.getEnumConstants())[0].name() ) ) );
        }
        else if ((fieldType.equals(Long.TYPE)) || (fieldType.equals(Long.class)))
        {
          field.set(object, prefs.getLong(objectName+"."+field.getName(), 0));
        }
        else if ((fieldType.equals(Float.TYPE)) || (fieldType.equals(Float.class)))
        {
          field.set(object, prefs.getFloat(objectName+"."+field.getName(), 0));
        }
        else if ((fieldType.equals(Double.TYPE)) || (fieldType.equals(Double.class)))
        {
          field.set(object, Double.longBitsToDouble(prefs.getLong(objectName+"."+field.getName(), 0)));
        }
        else if ((fieldType.equals(String.class)))
        {
          field.set(object, prefs.getString(objectName+"."+field.getName(), ""));
        }
        else if (field.get(object) != null)
        {
          // A null nested object is skipped, so its stored keys are ignored until the field holds
          // an instance.
          readFields(field.get(object), prefs, objectName+"."+field.getName());
        }
      }
    }
  }
}
