/*
 * Turns the gap between two dates into a phrase such as "3 days ago". It tries units from largest
 * to smallest (years of 365 days, months of 30 days, days, hours, minutes, seconds) and keeps the
 * first whose rounded count is at least one. Only that unit's field is set; the others stay 0. If
 * date2 is later than date, nothing is computed and getText returns null.
 */
package notebook;

import java.util.Date;

public class TimeAgo {
    String text;
    int years;
    int months;
    int days;
    int hours;
    int minutes;
    int seconds;

    public TimeAgo(Date date, Date date2){

        // Milliseconds from date2 to date, held as a float so that each division keeps its
        // fraction for rounding.
        float longDate = date.getTime() - date2.getTime();
        if (longDate >= 0) {
            float value = longDate / (365F * 24 * 60 * 60 * 1000);
            int showTemp = 0;
            // The value must reach a whole unit before it is rounded, so 0.6 years does not become
            // "1 year" but falls through to months; at or above one, Math.round rounds halves up,
            // so 1.5 years gives "2 years".
            if (value >= 1){
                showTemp = Math.round(value);
            }
            String tempInfo = "";
            if (showTemp > 0){
                this.years = showTemp;
                if(this.years == 1){
                    tempInfo = " year";
                }else{
                    tempInfo = " years";
                }
            }else{
                value = longDate / (30F * 24 * 60 * 60 * 1000);
                if (value >= 1){
                    showTemp = Math.round(value);
                }
                if (showTemp > 0){
                    // Capped at 11 so months never reach a year: 350 days is 0.96 years, below
                    // one, but 11.67 months rounds to 12, and this reports "11 months".
                    showTemp = this.months = (showTemp > 11) ? 11 : showTemp;
                    if(this.months == 1){
                        tempInfo = " month";
                    }else{
                        tempInfo = " months";
                    }
                }else{
                    value = longDate / (24F * 60 * 60 * 1000);
                    if (value >= 1){
                        showTemp = Math.round(value);
                    }
                    if(showTemp > 0){
                        // 29.6 days is 0.99 months, below one, but rounds to 30 days; this turns
                        // it into 29 so days stay below a month.
                        showTemp = this.days = (showTemp == 30) ? 29 : showTemp;
                        if(this.days == 1){
                            tempInfo = " day";
                        }else{
                            tempInfo = " days";
                        }
                    }else{
                        value = longDate / (60F * 60 * 1000);
                        if (value >= 1){
                            showTemp = Math.round(value);
                        }
                        if(showTemp > 0){
                            this.hours = showTemp;
                            if(this.hours == 1){
                                tempInfo = " hour";
                            }else{
                                tempInfo = " hours";
                            }
                        }else{
                            value = longDate / (60F * 1000);

                            if (value >= 1){
                                showTemp = Math.round(value);
                            }
                            if(showTemp > 0){
                                this.minutes = showTemp;
                                if(this.minutes == 1){
                                    tempInfo = " minute";
                                }else{
                                    tempInfo = " minutes";
                                }
                            }else{
                                // Reached only for gaps under one minute; anything under a full
                                // second is reported as "1 second ago".
                                value = longDate / 1000;
                                if (value >= 1){
                                    showTemp = Math.round(value);
                                }
                                if(showTemp > 0){
                                    this.seconds = showTemp;
                                }else{
                                    this.seconds = showTemp = 1;
                                }
                                if(this.seconds == 1){
                                    tempInfo = " second";
                                }else{
                                    tempInfo = " seconds";
                                }
                            }
                        }
                    }
                }
            }
            // showTemp holds the capped value, so the text always agrees with the field that was
            // set.
            this.setText(showTemp + tempInfo + " ago");
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
