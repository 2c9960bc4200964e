/*
 * Checks the country picker. Continuing without a choice shows a toast and opens nothing. Clicking
 * a card greys it and turns the other two white. Continuing after the last pick, cv_cote, saves
 * CoteDivoire as pays and Users as autoLogin in the preferences read through
 * LoginScreenTest.prefs, then opens MainMenu and finishes.
 */
package com.lanleno;

import static com.lanleno.LoginScreenTest.click;
import static com.lanleno.LoginScreenTest.prefs;
import static org.junit.Assert.*;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaysScreenTest {

    @Before
    public void setUp() {
        Shop.reset();
    }

    @Test
    public void oneCountryHighlightedThenSavedAndMenuOpened() {
        PaysScreen pays = Shop.start(PaysScreen.class);
        click(pays, R.id.cv_suivant);
        assertEquals("Veuillez sélectionner votre pays...", ShadowToast.getTextOfLatestToast());
        assertNull(Shop.next(pays));

        int grey = ContextCompat.getColor(pays, R.color.greySelect), white = ContextCompat.getColor(pays, R.color.myWhite);
        int[] cards = {R.id.cv_togo, R.id.cv_benin, R.id.cv_cote};
        // Each pick is checked against all three cards, so exactly one card is grey after every
        // click.
        for (int picked : cards) {
            click(pays, picked);
            for (int card : cards) {
                int colour = ((CardView) pays.findViewById(card)).getCardBackgroundColor().getDefaultColor();
                assertEquals(card == picked ? grey : white, colour);
            }
        }
        click(pays, R.id.cv_suivant);
        assertEquals("CoteDivoire", prefs().getString("pays", null));
        assertEquals("Users", prefs().getString("autoLogin", null));
        assertEquals(MainMenu.class.getName(), Shop.next(pays).getComponent().getClassName());
        assertTrue(pays.isFinishing());
    }
}
