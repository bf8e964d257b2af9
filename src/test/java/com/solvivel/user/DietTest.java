package com.solvivel.user;

import static com.solvivel.user.RecordTest.open;
import static com.solvivel.user.RecordTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.solvivel.user.activity.DietRecommendActivity;
import com.solvivel.user.activity.FoodDetailsActivity;
import com.solvivel.user.bean.Food;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Meals, food pyramid, food lists and diet advice (B14-B18, B23-B25). */
@RunWith(RobolectricTestRunner.class)
public class DietTest extends AppTest {

    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** B18: a portion is picked by container size or typed in grams; no weight is refused. */
    @Test
    public void foodPortion() {
        Food rice = new Food();
        rice.setFood_name("米饭");
        rice.setEat("100%");
        rice.setEnergy("116");
        rice.setContainer(1);
        rice.setSmallWeight(100);
        rice.setMediumWeight(150);
        rice.setLargeWeight(200);
        Intent intent = new Intent().putExtra(" Food", rice).putExtra("position", 3);
        Activity a = Robolectric.buildActivity(FoodDetailsActivity.class, intent).setup().get();
        assertEquals("116 kcal", text(a, R.id.food_energy));
        a.findViewById(R.id.add_food).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.food_grams_layout).performClick();
        d.findViewById(R.id.food_make_true).performClick();
        assertEquals("食物质量不能为空!", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.food_container_layout).performClick();
        d.findViewById(R.id.container1_view).performClick();
        d.findViewById(R.id.food_make_true).performClick();
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals(150, shadowOf(a).getResultIntent().getIntExtra("food_num", 0));
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("id", 0));

        a = Robolectric.buildActivity(FoodDetailsActivity.class, intent).setup().get();
        a.findViewById(R.id.add_food).performClick();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.food_grams_layout).performClick();
        ((EditText) d.findViewById(R.id.food_weight_editext)).setText("80");
        d.findViewById(R.id.food_make_true).performClick();
        assertEquals(80, shadowOf(a).getResultIntent().getIntExtra("food_num", 0));
    }

    /** B25: each meal's share of the day's target (30/40/30 %); the page's own meal title is not the top bar's. */
    @Test
    public void dietRecommendation() {
        Activity a = open(DietRecommendActivity.class, "type", "2", "kcal", "1801");
        assertEquals("午餐", text(a, R.id.tv_title));
        assertEquals("721", text(a, R.id.tv_kcal));
        assertEquals("谷类93g", text(a, R.id.tv_gl));
        assertEquals("饮食推荐", text(a, R.id.top_bar_title));
        a.findViewById(R.id.rb_zao).performClick();
        assertEquals("早餐", text(a, R.id.tv_title));
        assertEquals("540", text(a, R.id.tv_kcal));
    }
}
