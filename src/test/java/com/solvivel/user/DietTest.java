/*
 * Drives the diet screens under Robolectric: one food's portion dialog, the per-meal
 * recommendation, recording a meal from the food list, the food pyramid with its sliders, and the
 * food basket. Every test starts logged in. Each test builds a screen, drives it through view
 * clicks and dialog fields, and checks toasts, result intents or the records the test server
 * stored. Screens that start other screens are chained by hand: the intent a tap starts is read
 * with next and used to build the following activity, and results are handed back with
 * receiveResult. The static helpers addFood, weigh, waitLoaded and slide hold these chains, and
 * some are used by other tests too.
 */
package com.solvivel.user;

import static com.solvivel.user.RecordTest.clickText;
import static com.solvivel.user.RecordTest.open;
import static com.solvivel.user.RecordTest.save;
import static com.solvivel.user.RecordTest.saved;
import static com.solvivel.user.RecordTest.text;
import static com.solvivel.user.RecordTest.title;
import static com.solvivel.user.RecordTest.type;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvivel.user.activity.AddFoodListActivity;

import com.solvivel.user.activity.DietRecommendActivity;
import com.solvivel.user.activity.FoodDetailsActivity;
import com.solvivel.user.activity.FoodWeightActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.activity.food.FoodListActivity;
import com.solvivel.user.activity.food.RecordFoodSimpleActivity;
import com.solvivel.user.activity.record.RecordFoodActivity;
import com.solvivel.user.bean.Food;
import com.solvivel.user.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Meals, food pyramid, food lists and diet advice. */
@RunWith(RobolectricTestRunner.class)
public class DietTest extends AppTest {

    /**
     * Runs before every test, so each one starts as the default account; pyramidFromTheRecordsTab
     * logs in again as OTHER_MOBILE on top of this.
     */
    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** A portion is picked by container size or typed in grams; no weight is refused. */
    @Test
    public void foodPortion() {
        // The food is built in the test and handed to the screen as an extra, so no food list has
        // to load.
        Food rice = new Food();
        rice.setFood_name("米饭");
        rice.setEat("100%");
        rice.setEnergy("116");
        // Container 1 with portions of 100, 150 and 200 grams; the container tap below must return
        // 150, the medium weight.
        rice.setContainer(1);
        rice.setSmallWeight(100);
        rice.setMediumWeight(150);
        rice.setLargeWeight(200);
        // The position extra 3 comes back unchanged as the result's "id", which is what the last
        // assertion checks.
        Intent intent = new Intent().putExtra(" Food", rice).putExtra("position", 3);
        Activity a = Robolectric.buildActivity(FoodDetailsActivity.class, intent).setup().get();
        assertEquals("116 kcal", text(a, R.id.food_energy));
        a.findViewById(R.id.add_food).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Grams mode confirmed with nothing typed is refused with a toast, and no result is set
        // yet.
        d.findViewById(R.id.food_grams_layout).performClick();
        d.findViewById(R.id.food_make_true).performClick();
        assertEquals("食物质量不能为空!", ShadowToast.getTextOfLatestToast());
        // Switching to container mode and tapping the first container view gives the medium
        // weight, 150, as food_num with result code 2.
        d.findViewById(R.id.food_container_layout).performClick();
        d.findViewById(R.id.container1_view).performClick();
        d.findViewById(R.id.food_make_true).performClick();
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(150, shadowOf(a).getResultIntent().getIntExtra("food_num", 0));
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("id", 0));

        // A fresh screen, so the typed-grams result is not read from the activity that already
        // returned 150.
        a = Robolectric.buildActivity(FoodDetailsActivity.class, intent).setup().get();
        a.findViewById(R.id.add_food).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.food_grams_layout).performClick();
        ((EditText) d.findViewById(R.id.food_weight_editext)).setText("80");
        d.findViewById(R.id.food_make_true).performClick();
        assertEquals(80, shadowOf(a).getResultIntent().getIntExtra("food_num", 0));
    }

    /** Each meal's share of the day's target (30/40/30 %); the page's own meal title is not the top bar's. */
    @Test
    public void dietRecommendation() {
        // Type "2" opens the lunch page for a day target of 1801 kcal.
        Activity a = open(DietRecommendActivity.class, "type", "2", "kcal", "1801");
        assertEquals("午餐", text(a, R.id.tv_title));
        // Lunch is the 40 % share: 1801 × 0.4 = 720.4, shown as 721.
        assertEquals("721", text(a, R.id.tv_kcal));
        assertEquals("谷类93g", text(a, R.id.tv_gl));
        // The top bar keeps the screen's own title while tv_title names the selected meal.
        assertEquals("饮食推荐", title(a));
        a.findViewById(R.id.rb_zao).performClick();
        assertEquals("早餐", text(a, R.id.tv_title));
        // Breakfast is the 30 % share: 1801 × 0.3 = 540.3, shown as 540.
        assertEquals("540", text(a, R.id.tv_kcal));
    }

    /** A meal needs a food; foods come from the list with a weight (help opens the food-weight guide); a second meal for the
     *  same period replaces the first after a confirmation. */
    @Test
    public void meal() throws Exception {
        // The second assertion block opens the same screen again; page 0 is the meal that is saved
        // as 早餐.
        Activity a = open(RecordFoodActivity.class, "num", "1");
        ((ViewPager) a.findViewById(R.id.recordfood_viewpager)).setCurrentItem(0);
        // Saving with no food is refused with a toast, which is waited for.
        save(a);
        waitFor(() -> "您还没有选择食物".equals(ShadowToast.getTextOfLatestToast()));
        Activity list = addFood(a, "mifan", "米饭");
        Dialog weight = ShadowDialog.getLatestDialog();
        // The help icon in the weight popup starts the food-weight guide, built here from the
        // intent the list screen started.
        weight.findViewById(R.id.iv_food_why).performClick();
        Activity help = Robolectric.buildActivity(FoodWeightActivity.class, next(list)).setup().get();
        assertEquals("食物重量估算", title(help));
        ((EditText) weight.findViewById(R.id.et_food_weight)).setText("0");
        weight.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写食物重量", ShadowToast.getTextOfLatestToast());
        Intent chosen = weigh(a, list, "150");
        // Rice at 116 kcal per 100 g, eaten at 150 g: 116 × 150 / 100 = 174 kcal.
        assertEquals("174", text(a, R.id.nutrition_zong));
        // saved stores the meal and returns the record the server got for type "9".
        JsonObject meal = saved(a, "9");
        assertEquals("早餐", meal.get("eat_stauts").getAsString());
        JsonObject rice = meal.getAsJsonArray("foods").get(0).getAsJsonObject();
        assertEquals("米饭", rice.get("food_name").getAsString());
        // The typed 150 is stored as the decimal "150.0".
        assertEquals("150.0", rice.get("weight").getAsString());

        a = open(RecordFoodActivity.class, "num", "1");
        ((ViewPager) a.findViewById(R.id.recordfood_viewpager)).setCurrentItem(0);
        // The second breakfast skips the list screen and replays the chosen-foods intent from the
        // first one with result code 22.
        a.findViewById(R.id.food_addfood_layout).performClick();
        shadowOf(a).receiveResult(next(a), 22, chosen);
        save(a);
        // A second record for the same meal asks whether to overwrite; the positive button
        // confirms it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("已经添加过记录是否覆盖"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        // Counts the account's type "9" records on the server: exactly one means the second meal
        // replaced the first instead of adding to it.
        int breakfasts = 0;
        for (JsonObject r : server.records(MOBILE)) {
            breakfasts += "9".equals(r.get("r_type").getAsString()) ? 1 : 0;
        }
        assertEquals(1, breakfasts);
    }

    /** The pyramid needs a food; each icon's slider gives its weight (water in ml); the total is stored. */
    @Test
    public void foodPyramid() throws Exception {
        Constant.getToken(); // as the records tab's food-survey request leaves Constant.token set
        // waitLoaded must follow straight after the build, because it watches the loading popup
        // this screen opens.
        Activity a = Robolectric.buildActivity(RecordFoodSimpleActivity.class).setup().get();
        waitLoaded();
        save(a);
        assertEquals("您还没有选择食物", ShadowToast.getTextOfLatestToast());
        // Icon 1's slider at 40 gives 200.0 grams.
        slide(a, R.id.iv_1, 40);
        assertEquals("200.0克", text(a, R.id.tv_weight_1));
        // Icon 11 is water, so its weight is shown in millilitres.
        slide(a, R.id.iv_11, 20);
        assertEquals("500.0毫升", text(a, R.id.tv_weight_11));
        JsonObject r = saved(a, "13");
        // The stored weight adds both amounts: 200 + 500 = 700.0, across two foods.
        assertEquals("700.0", r.get("weight").getAsString());
        assertEquals(2, r.getAsJsonArray("foods").size());
    }

    /** A food's slider works when its pictures cannot be loaded (no network). */
    @Test
    public void sliderWithoutPictures() throws Exception {
        Constant.getToken();
        Activity a = Robolectric.buildActivity(RecordFoodSimpleActivity.class).setup().get();
        waitLoaded();
        // Port 1 on the loopback address, so the slider dialog's picture requests fail; the
        // finally block points requests back at the test server for the rest of the run.
        System.setProperty("solvivel.server", "http://127.0.0.1:1");
        try {
            slide(a, R.id.iv_1, 40);
        } finally {
            System.setProperty("solvivel.server", server.origin());
        }
        // The weight is still set even though the pictures could not load.
        assertEquals("200.0克", text(a, R.id.tv_weight_1));
    }

    /** The pyramid from the start: the account whose food survey way is the pyramid taps 饮食 on the records tab, records a
     *  pyramid meal, and its home feed shows it. */
    @Test
    public void pyramidFromTheRecordsTab() throws Exception {
        // This account's food survey way is the pyramid, so the diet cell opens the pyramid screen
        // instead of the meal screen that recordGrid sees for the default account.
        logIn(OTHER_MOBILE);
        MainActivity main = HomeTabTest.main();
        RecyclerView feed = main.findViewById(R.id.health_recyclerview);
        // The feed's row count before the meal, so the reload can be detected by growth.
        int rows = feed.getAdapter().getItemCount();
        HomeTabTest.tab(main, R.id.tab_record);
        // Cell 7 is the diet cell of the records grid.
        shadowOf((GridView) main.findViewById(R.id.record_gridview)).performItemClick(7);
        Intent pyramid = next(main);
        assertEquals(RecordFoodSimpleActivity.class.getName(), pyramid.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(RecordFoodSimpleActivity.class, pyramid).setup().get();
        waitLoaded();
        slide(a, R.id.iv_1, 40);
        save(a);
        waitFor(a::isFinishing);

        // Back on the home tab the feed reloads; the newest card sits at row 4 and must show its
        // pyramid section.
        HomeTabTest.tab(main, R.id.tab_home);
        waitFor(() -> feed.getAdapter().getItemCount() > rows);
        assertEquals(View.VISIBLE, ArticleTest.row(feed, 4).findViewById(R.id.home_record_pagoda).getVisibility());
    }

    /** The basket needs a food; the chosen foods and their nutrients go back, and the basket is kept. */
    @Test
    public void foodList() throws Exception {
        Constant.getToken();
        Activity a = Robolectric.buildActivity(FoodListActivity.class).setup().get();
        waitLoaded();
        // Settlement with an empty basket is refused with a toast.
        a.findViewById(R.id.settlement).performClick();
        assertEquals("请选择您当天吃的食物!", ShadowToast.getTextOfLatestToast());
        // Tapping the food's text opens its slider dialog, which shows the energy per portion.
        clickText(a.getWindow().getDecorView(), "米饭");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("116 kcal", ((TextView) d.findViewById(R.id.food_energy)).getText().toString());
        SeekBar bar = d.findViewById(R.id.seekbar);
        // The slider stays disabled until the pictures load, so it is set only once enabled.
        waitFor(bar::isEnabled);
        bar.setProgress(20);
        d.findViewById(R.id.tv_confirm).performClick();
        a.findViewById(R.id.settlement).performClick();
        // Result code 22 carries the total energy as the string F_KCAL and the chosen foods as
        // FOODLIST.
        assertEquals(22, shadowOf(a).getResultCode());
        assertEquals("116", shadowOf(a).getResultIntent().getStringExtra("F_KCAL"));
        assertEquals(1, ((List<?>) shadowOf(a).getResultIntent().getSerializableExtra("FOODLIST")).size());

        // A new screen built with no extras still lists the one chosen food, so the basket
        // outlives the screen that filled it.
        Activity again = Robolectric.buildActivity(FoodListActivity.class).setup().get();
        waitLoaded();
        assertEquals(1, ((ListView) again.findViewById(R.id.shopproductListView)).getAdapter().getCount());
    }

    /** In the meal screen: 添加食物, search, tap the food; the weight popup is open on the returned list screen. */
    static Activity addFood(Activity meal, String search, String name) throws Exception {
        // Tapping 添加食物 starts the food list screen, which is built from the intent that tap
        // started.
        meal.findViewById(R.id.food_addfood_layout).performClick();
        Activity list = Robolectric.buildActivity(AddFoodListActivity.class, next(meal)).setup().get();
        RecyclerView foods = list.findViewById(R.id.foodlist_list);
        // Waits for more than 10 foods, so the search filters a loaded list instead of an empty
        // one.
        waitFor(() -> foods.getAdapter().getItemCount() > 10);
        type(list, R.id.search_name_ed, search);
        // Runs the work the typed search posted to the main thread before the matching row is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        clickText(list.getWindow().getDecorView(), name);
        return list;
    }

    /** Types the grams in the open weight popup, taps 完成, and hands the list's result to the meal screen. */
    static Intent weigh(Activity meal, Activity list, String grams) {
        // The popup must already be open, as addFood leaves it.
        Dialog weight = ShadowDialog.getLatestDialog();
        ((EditText) weight.findViewById(R.id.et_food_weight)).setText(grams);
        weight.findViewById(R.id.tv_submit).performClick();
        // food_add_ok sets the list screen's result intent and code.
        list.findViewById(R.id.food_add_ok).performClick();
        Intent chosen = shadowOf(list).getResultIntent();
        // Delivers the list's result to the meal screen as Android would, using the intent that
        // started the list and the list's own result code.
        shadowOf(meal).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), chosen);
        // The chosen-foods intent is returned so a later meal can replay it without the list
        // screen.
        return chosen;
    }

    /** Lets the loading popup (closed a second after the answer) go. */
    static void waitLoaded() throws Exception {
        // Captures the popup showing at the time of the call, so it must run before any other
        // dialog opens.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> {
            // Each poll moves the main looper's clock on a second, the delay before the popup
            // closes after the answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !loading.isShowing();
        });
    }

    /** Taps the icon, drags its slider to that percent once the pictures are in, and confirms. */
    static void slide(Activity a, int icon, int percent) throws Exception {
        // Tapping the icon opens the slider dialog for that food.
        a.findViewById(icon).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        SeekBar bar = d.findViewById(R.id.seekbar);
        // The slider is enabled only once the pictures are in.
        waitFor(bar::isEnabled);
        bar.setProgress(percent);
        d.findViewById(R.id.tv_confirm).performClick();
    }
}
