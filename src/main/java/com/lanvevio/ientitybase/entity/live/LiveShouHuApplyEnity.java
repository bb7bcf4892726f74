/*
 * Holds the data for a guard application: image, url, guard time, day count, and the needed and
 * owned seed amounts. The seed amounts are stored as strings and parsed to ints on read.
 */
package com.lanvevio.ientitybase.entity.live;

public class LiveShouHuApplyEnity {
    private String image;
    private String need_seed;
    private String my_seed;
    private String guard_time;
    private String url;
    private int guard_day;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGuard_time() {
        return guard_time;
    }

    public String getImage() {
        return image;
    }

    public int getMy_seed() {
        // Any parse failure yields 0, including null, empty or non-numeric text such as "12a" or a
        // value beyond int range, so callers cannot tell a real zero from bad data.
        try {
            return Integer.parseInt(my_seed);
        }catch (Exception e){
            return 0;
        }
    }

    public int getNeed_seed() {
        // Uses the same fallback as getMy_seed: a need_seed that cannot be parsed reads as 0.
        try {
            return Integer.parseInt(need_seed);
        }catch (Exception e){
            return 0;
        }
    }

    public void setGuard_time(String guard_time) {
        this.guard_time = guard_time;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMy_seed(String my_seed) {
        this.my_seed = my_seed;
    }

    public void setNeed_seed(String need_seed) {
        this.need_seed = need_seed;
    }

    public int getGuard_day() {
        return guard_day;
    }

    public void setGuard_day(int guard_day) {
        this.guard_day = guard_day;
    }
}
