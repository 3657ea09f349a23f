/*
 * Runs one timeline reply through the app's caching path. Category and currency rows are seeded,
 * the reply is parsed into a TimelineModel, and its first dish is stored as Dish, User and
 * UserDish rows, then read back by type. The read dish is finally sent through a Parcel to check
 * that the reopened dish keeps its user, currency and category.
 */
package com.braviza.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;

import com.braviza.models.CategoryItemModel;
import com.braviza.models.CurrencyModel;
import com.braviza.models.TimelineItemModel;
import com.braviza.models.TimelineModel;
import com.braviza.models.UserDish;
import com.braviza.parser.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A timeline reply parsed into the models, cached as the app caches it and read back by the list. */
@RunWith(RobolectricTestRunner.class)
public class DishCacheTest {

    /**
     * One dish inside the data envelope, with nested category, user, specifics and images, plus a
     * page block whose next is 2.
     */
    private static final String REPLY = "{\"kick_user\":0,\"error\":0,\"message\":\"ok\",\"data\":{\"dish\":[{"
            + "\"dish_id\":41,\"title\":\"Lemon tart\",\"liked_datetime\":\"2016-05-02 10:00:00\","
            + "\"category\":{\"category_id\":3,\"name\":\"Desserts\"},"
            + "\"user\":{\"user_id\":7,\"name\":\"Ana\",\"user_type\":\"chef\",\"currency_id\":2,\"thumb\":\"t7.jpg\"},"
            + "\"specifics\":[{\"specifics_id\":5,\"name\":\"Vegan\"}],"
            + "\"images\":[{\"dish_image_id\":9,\"image\":\"i9.jpg\",\"thumb\":\"t9.jpg\"}]}],"
            + "\"page\":{\"total\":2,\"current\":1,\"next\":2}}}";

    @Test
    public void timelineDishIsCachedAndReadBackWithItsUserCategoryAndCurrency() {
        Context context = RuntimeEnvironment.getApplication();
        CategoryItemModel category = new CategoryItemModel();
        category.setCategory_id(3);
        category.setCategory_name("Desserts");
        new CategoryDataSource(context).insertCategory(category);
        CurrencyModel currency = new CurrencyModel();
        currency.setCurrencyId(2);
        currency.setSymbol("€");
        // Currency id 2 matches the user's currency_id; the symbol is nowhere in the reply, so the
        // € seen after the parcel round trip can only come from this row.
        new CurrencyDataSource(context).insertCurrency(currency);

        // getGeneralResponse unwraps the envelope, and its data feeds getTimeLineModel.
        TimelineModel timeline = JsonParser.getTimeLineModel(JsonParser.getGeneralResponse(REPLY).getData());
        assertEquals(2, timeline.getPage().getNext());
        TimelineItemModel dish = timeline.getDish().get(0);
        // the list strings that Utils.saveDishSpecificsAndImagesInList builds from the parsed lists
        dish.setSelectedSpecificsIds("" + dish.getSpecifics().get(0).getSpecifics_id());
        dish.setDish_thumb_images(dish.getImages().get(0).getThumb());

        // what Utils.addUpdateDishPost does for a timeline page: Dish, owner User and UserDish rows
        new DishDataSource(context).insertDishPost(dish);
        new UserDataSource(context).insertUser(dish.getUserInfo());
        UserDish userDish = new UserDish();
        userDish.setUser_id(dish.getUserInfo().getUser_id());
        userDish.setDish_id(dish.getDish_id());
        // The read below asks for type 1, so this value must match it or the dish is not listed.
        userDish.setType(1);
        new UserDishDataSource(context).insertUserDish(userDish);

        List<TimelineItemModel> cached = new DishDataSource(context).getUserDishListByType(1);
        assertEquals(1, cached.size());
        TimelineItemModel read = cached.get(0);
        assertEquals("Lemon tart", read.getTitle());
        assertEquals("2016-05-02 10:00:00", read.getLiked_datetime());
        assertEquals("5", read.getSelectedSpecificsIds());
        assertEquals("t9.jpg", read.getDish_thumb_images());
        assertEquals("Desserts", read.getCategory().getName());
        assertEquals(7, read.getUserInfo().getUser_id());
        assertEquals("Ana", read.getUserInfo().getName());

        // opening the dish passes it in a Bundle: user, currency and category come through
        Parcel parcel = Parcel.obtain();
        read.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from where writing stopped.
        parcel.setDataPosition(0);
        TimelineItemModel opened = TimelineItemModel.CREATOR.createFromParcel(parcel);
        assertEquals("€", opened.getUserInfo().getCurrencyModel().getSymbol());
        assertEquals("chef", opened.getUserInfo().getUser_type());
        assertEquals(3, opened.getCategory().getCategory_id());
    }
}
