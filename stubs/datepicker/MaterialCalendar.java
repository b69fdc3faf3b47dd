// Stand-in for Material's MaterialCalendar, whose selector is private: only the members
// app.feed.ClickDispatcher (case 6, the day/year toggle) uses.
package datepicker;

public class MaterialCalendar {
    public int calendarSelector;

    public void setSelector(int selector) {
        calendarSelector = selector;
    }
}
