/*
 * Game configuration for the grip monkey mode: timings, hook fall durations, a list of monkey
 * entries and prices, plus a GripMonkeyEvent set locally. Several getters repair values that are
 * out of range and write the repaired value back into the field. After such a getter runs, the
 * field itself holds the corrected value, so later reads agree.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;

import java.util.Arrays;
import java.util.List;

public class GripMonkeyEntity implements BeanPresenter{

    private int game_type;
    private int hook_swing_time;
    private int monster_run_time;
    private float radio_per_speed_change;
    private List<Integer> hook_fall_time;
    private List<MoneyListBean> monkey_list;
    private int max_show;
    private int price_per_fall;
    private int price_per_accelerate;
    //以下自定义事件
    GripMonkeyEvent event;

    /**
     * The event is attached through the chainable setEvent, which returns this entity.
     */
    public GripMonkeyEvent getEvent(){
        return event;
    }

    public GripMonkeyEntity setEvent(GripMonkeyEvent event){
        this.event = event;
        return this;
    }

    public int getGame_type() {
        return game_type;
    }

    public void setGame_type(int game_type) {
        this.game_type = game_type;
    }

    public int getHook_swing_time() {
        // Values below 1000, including an unset 0, become 1000 and are stored back.
        if(hook_swing_time < 1000){
            hook_swing_time = 1000;
            return 1000;
        }
        return hook_swing_time;
    }

    public void setHook_swing_time(int hook_swing_time) {
        this.hook_swing_time = hook_swing_time;
    }

    public int getMonster_run_time() {
        // Same clamp as the swing time, with a floor of 500.
        if(monster_run_time < 500){
            monster_run_time = 500;
            return 500;
        }
        return monster_run_time;
    }

    public void setMonster_run_time(int monster_run_time) {
        this.monster_run_time = monster_run_time;
    }

    public float getRadio_per_speed_change() {
        return radio_per_speed_change;
    }

    public void setRadio_per_speed_change(float radio_per_speed_change) {
        this.radio_per_speed_change = radio_per_speed_change;
    }

    public List<Integer> getHook_fall_time() {
        if(hook_fall_time==null){
            // Arrays.asList gives a fixed-size list, so callers can replace elements of this
            // default but cannot add or remove any. A list set through setHook_fall_time is
            // returned as given.
            hook_fall_time = Arrays.asList(5000, 4000, 3500, 3000, 2500, 2000, 1000);
        }
        return hook_fall_time;
    }

    public void setHook_fall_time(List<Integer> hook_fall_time) {
        this.hook_fall_time = hook_fall_time;
    }

    public List<MoneyListBean> getMonkey_list() {
        return monkey_list;
    }

    public void setMonkey_list(List<MoneyListBean> monkey_list) {
        this.monkey_list = monkey_list;
    }

    public int getMax_show() {
        // Zero or a negative value becomes 1 and is stored back.
        if(max_show <= 0){
            max_show = 1;
        }
        return max_show;
    }

    public void setMax_show(int max_show) {
        this.max_show = max_show;
    }

    public int getPrice_per_fall() {
        // Zero or a negative price falls back to 8 and is stored back.
        if(price_per_fall <= 0){
            price_per_fall = 8;
        }
        return price_per_fall;
    }

    public void setPrice_per_fall(int price_per_fall) {
        this.price_per_fall = price_per_fall;
    }

    public int getPrice_per_accelerate() {
        // Same fallback as the fall price, with a default of 2.
        if(price_per_accelerate <= 0){
            price_per_accelerate = 2;
        }

        return price_per_accelerate;
    }

    public void setPrice_per_accelerate(int price_per_accelerate) {
        this.price_per_accelerate = price_per_accelerate;
    }

    /**
     * One monkey entry. Its min getters keep each lower bound in line with the matching upper
     * bound.
     */
    public static class MoneyListBean {
        private int id;
        private int price;
        private String url;
        private int min_width;
        private int max_width;
        private int min_show_time;
        private int max_show_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getMin_width() {
            // Caps the minimum at the maximum but sets no floor: min 300 with max 200 returns 200,
            // while min -5 with max 10 stays -5.
            if(min_width > max_width){
                min_width = max_width;
            }
            return min_width;
        }

        public void setMin_width(int min_width) {
            this.min_width = min_width;
        }

        public int getMax_width() {
            return max_width;
        }

        public void setMax_width(int max_width) {
            this.max_width = max_width;
        }

        public int getMin_show_time() {
            // Raises the minimum to 100, then caps it at the maximum. The maximum is read through
            // its getter, so it is floored at 100 first. Min 50 with max 80 ends with both at 100,
            // and min 300 with max 200 gives 200.
            if(min_show_time < 100){
                min_show_time = 100;
            }
            if(min_show_time > getMax_show_time()){
                min_show_time = max_show_time;
            }
            return min_show_time;
        }

        public void setMin_show_time(int min_show_time) {
            this.min_show_time = min_show_time;
        }

        public int getMax_show_time() {
            if(max_show_time < 100){
                max_show_time = 100;
            }
            return max_show_time;
        }

        public void setMax_show_time(int max_show_time) {
            this.max_show_time = max_show_time;
        }
    }
}
