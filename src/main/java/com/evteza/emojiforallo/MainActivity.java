/*
 * Shows four sticker sets as swipeable pages of a ViewPager. An anonymous FragmentPagerAdapter
 * builds each page's fragment from its position.
 */
package com.evteza.emojiforallo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evteza.emojiforallo.Frags.One;
import com.evteza.emojiforallo.Frags.One_A;
import com.evteza.emojiforallo.Frags.Seven;
import com.evteza.emojiforallo.Frags.Six;

public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.pager);
        // FragmentPagerAdapter tags each fragment it adds with the pager id and the position, so a
        // page already created is reused instead of being built again by getItem.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new One();
                    case 1: return new One_A();
                    case 2: return new Six();
                    // Position 3 falls through to Seven, and so would any higher position if
                    // getCount grew.
                    default: return new Seven();
                }
            }

            @Override
            public int getCount() {
                // Must match the cases in getItem: with a larger count, every extra page would be
                // another Seven.
                return 4;
            }
        });
    }
}
