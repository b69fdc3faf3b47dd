// Stand-in for Material's MaterialCalendar, whose selector is private: only the members
// app.feed.ClickDispatcher (case 6, the day/year toggle) uses.
package com.google.android.material.datepicker;

public class l_2 {
    public int g0;

    public void a0(int selector) {
        g0 = selector;
    }
}
