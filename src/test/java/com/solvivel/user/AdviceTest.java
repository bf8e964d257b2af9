package com.solvivel.user;

import static com.solvivel.user.ArticleTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivel.user.activity.SolarTermRegimenActivity;
import com.solvivel.user.activity.SugarControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Doctors' advice on the records, its collection and sharing, and the screens nothing starts (B28-B31, E3, E6, I1). */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest extends AppTest {

    /** B30, B31: the sugar-control plan lists its rows and a row opens the plan's dialog; the solar-term page shows the text it is given. */
    @Test
    public void orphanScreens() throws Exception {
        SugarControlActivity sugar = open(SugarControlActivity.class);
        ListView plans = sugar.findViewById(R.id.sugar_list);
        assertEquals(10, plans.getAdapter().getCount());
        shadowOf(plans).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        SolarTermRegimenActivity term = open(SolarTermRegimenActivity.class, "desc", "立春：早睡早起，多吃绿叶菜");
        assertEquals("立春：早睡早起，多吃绿叶菜", ((TextView) term.findViewById(R.id.appwidget_text)).getText().toString());
        assertEquals("节气养生", term.getTitle().toString());
    }
}
