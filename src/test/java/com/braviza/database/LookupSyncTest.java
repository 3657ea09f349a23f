/*
 * Runs the lookup sync twice against SpecificDataSource and checks that the second reply renames a
 * kept row, adds a new one and drops the one it omits.
 */
package com.braviza.database;

import static org.junit.Assert.assertEquals;

import com.braviza.models.SpecificsItemModel;
import com.braviza.parser.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The start-up sync of a lookup table: upsert every row of the reply, then drop the rows it lacks. */
@RunWith(RobolectricTestRunner.class)
public class LookupSyncTest {

    private static void sync(SpecificDataSource source, String data) {
        String ids = "";
        for (SpecificsItemModel item : JsonParser.getCategorySpecificInfo(data).getSpecifics()) {
            // Builds the kept ids as a comma list, "1,2" after the first reply and "1,3" after the
            // second.
            ids = ids.isEmpty() ? "" + item.getSpecifics_id() : ids + "," + item.getSpecifics_id();
            // Choosing update for an existing id keeps id 1 as one row, renamed to Plant based.
            if (source.isRecordExist(item)) {
                source.updateSpecific(item);
            } else {
                source.insertSpecific(item);
            }
        }
        source.deleteRecord(ids);
    }

    @Test
    public void secondReplyUpdatesInsertsAndDeletes() {
        SpecificDataSource source = new SpecificDataSource(RuntimeEnvironment.getApplication());
        sync(source, "{\"specifics\":[{\"specifics_id\":1,\"name\":\"Vegan\"},{\"specifics_id\":2,\"name\":\"Halal\"}]}");
        sync(source, "{\"specifics\":[{\"specifics_id\":1,\"name\":\"Plant based\"},{\"specifics_id\":3,\"name\":\"Kosher\"}]}");

        List<SpecificsItemModel> rows = source.getSpecificList();
        // Rows 1 and 3 remain; row 2 was absent from "1,3".
        assertEquals(2, rows.size());
        assertEquals("Plant based", source.getSpecificById(1).getSpecifics_name());
        assertEquals("Kosher", source.getSpecificById(3).getSpecifics_name());
    }
}
