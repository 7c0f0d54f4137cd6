/*
 * Checks that every resource id in R matches the id the app's resources report for the same type
 * and name. Names the resources don't know give 0 and are skipped. More than 100 must match, so a
 * lookup that finds nothing cannot pass.
 */
package bradezo.coloring.pages.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyShippedResourceKeepsItsIdFromRJava() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int shipped = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // R.styleable holds attribute arrays and indexes rather than resource ids, so
            // getIdentifier cannot check them.
            if (type == R.styleable.class) continue;
            for (Field field : type.getFields()) {
                int id = resources.getIdentifier(field.getName(), type.getSimpleName(), "bradezo.coloring.pages.hd");
                if (id == 0) continue;
                // On a mismatch, the failure message names the resource as type/name.
                assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                shipped++;
            }
        }
        assertTrue(shipped > 100);
    }
}
