/*
 * Checks by reflection that the app's and the SDK's generated R classes agree and are well formed.
 * A helper reads every public static field of one nested class of an R into a name-to-value map.
 * One test checks the app's id bytes and uniqueness, one checks that every SDK field exists in the
 * app with the same value, and one checks the styleable arrays and the index fields that point
 * into them. The tests share no mutable state and may run in any order.
 */
package com.elmerel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

public class ResourceIdsTest {

    private static final Class<?> APP = com.elmerel.gbmmd.R.class;
    private static final Class<?> SDK = com.elmerel.sdk.R.class;

    /** The public static fields of R's nested class {@code type}, by name. */
    private static Map<String, Object> fields(Class<?> r, String type) throws Exception {
        Map<String, Object> values = new LinkedHashMap<>();
        // Loads the nested class by binary name, such as R$layout; if the app lacks a type the SDK
        // has, Class.forName throws and the test fails.
        for (Field field : Class.forName(r.getName() + "$" + type).getFields()) {
            // getFields also returns instance fields, and field.get(null) works only on static
            // ones.
            if (Modifier.isStatic(field.getModifiers())) {
                values.put(field.getName(), field.get(null));
            }
        }
        return values;
    }

    @Test
    public void appIdsCarryPackageAndTypeBytesAndAreUnique() throws Exception {
        Map<Integer, String> typeOfPrefix = new HashMap<>();
        Map<Integer, String> nameOfId = new HashMap<>();
        for (Class<?> nested : APP.getClasses()) {
            String type = nested.getSimpleName();
            // Styleable fields hold arrays and small indexes rather than ids, so they are left out
            // of the byte checks.
            if (type.equals("styleable")) {
                continue;
            }
            Integer prefix = null;
            for (Map.Entry<String, Object> field : fields(APP, type).entrySet()) {
                String name = type + "." + field.getKey();
                int id = (Integer) field.getValue();
                assertEquals(name + " lacks the package byte 0x7f", 0x7f, id >>> 24);
                if (prefix == null) {
                    // The first id of a class fixes its expected top two bytes: 0x7f0b0012 >>> 16
                    // is 0x7f0b. A non-null result from put means an earlier class already used
                    // that prefix.
                    prefix = id >>> 16;
                    assertNull(name + " shares its type byte with another class",
                            typeOfPrefix.put(prefix, type));
                }
                assertEquals(name + " has another type byte than its class", (int) prefix, id >>> 16);
                // put returns the earlier name for a repeated id, so duplicates are caught across
                // all classes, not only within one.
                assertNull(name + " shares its id with " + nameOfId.get(id), nameOfId.put(id, name));
            }
        }
        // Counts only classes with at least one field, since an empty class never sets a prefix.
        assertEquals("nested classes with ids", 10, typeOfPrefix.size());
    }

    @Test
    public void sdkIdsEqualTheAppIdsOfTheSameName() throws Exception {
        for (Class<?> nested : SDK.getClasses()) {
            String type = nested.getSimpleName();
            Map<String, Object> app = fields(APP, type);
            for (Map.Entry<String, Object> field : fields(SDK, type).entrySet()) {
                String name = type + "." + field.getKey();
                assertTrue("the app's R lacks " + name, app.containsKey(field.getKey()));
                Object appValue = app.get(field.getKey());
                // Arrays are compared element by element, because equals on arrays compares
                // identity.
                if (appValue instanceof int[]) {
                    assertArrayEquals(name, (int[]) appValue, (int[]) field.getValue());
                } else {
                    assertEquals(name, appValue, field.getValue());
                }
            }
        }
    }

    @Test
    public void styleableIndexesPointAtTheirAttrsInAscendingArrays() throws Exception {
        for (Class<?> r : new Class<?>[] {APP, SDK}) {
            Map<String, Object> attrs = fields(r, "attr");
            Map<String, Object> styleable = fields(r, "styleable");
            Map<String, int[]> arrays = new HashMap<>();
            for (Map.Entry<String, Object> field : styleable.entrySet()) {
                if (field.getValue() instanceof int[]) {
                    int[] ids = (int[]) field.getValue();
                    // Uses a strict comparison, so equal neighbours fail as well as descending
                    // ones.
                    for (int i = 1; i < ids.length; i++) {
                        assertTrue(r.getName() + ".styleable." + field.getKey() + " is not ascending at " + i,
                                ids[i - 1] < ids[i]);
                    }
                    arrays.put(field.getKey(), ids);
                }
            }
            // Only arrays are counted here; the other styleable fields are indexes checked below.
            assertEquals(r.getName() + " styleable arrays", 5, arrays.size());
            for (Map.Entry<String, Object> field : styleable.entrySet()) {
                if (field.getValue() instanceof int[]) {
                    continue;
                }
                String name = r.getName() + ".styleable." + field.getKey();
                String array = null;
                for (String candidate : arrays.keySet()) {
                    // The longest matching array name wins: for a field A_B_c with arrays A and
                    // A_B, the array is A_B and the attr is c.
                    if (field.getKey().startsWith(candidate + "_")
                            && (array == null || candidate.length() > array.length())) {
                        array = candidate;
                    }
                }
                assertNotNull(name + " names no styleable array", array);
                String attr = field.getKey().substring(array.length() + 1);
                assertTrue(name + " names no attr", attrs.containsKey(attr));
                // The index must be a position whose entry equals the attr's id; an index past the
                // end throws instead of failing the assertion.
                assertEquals(name + " is not the position of attr." + attr,
                        attrs.get(attr), arrays.get(array)[(Integer) field.getValue()]);
            }
        }
    }
}
