/*
 * Wires the wheel pickers of a loan product form: amount range, term range in days, months or
 * ages, rate range, repayment ratio, and province/city/district. Each public init method finds
 * wheels and buttons in an inflated view, binds adapters over value lists, and attaches a cancel
 * listener and a confirm listener built from those wheels. The constructor fills the static value
 * lists, so an instance must exist before any picker except the age term and city pickers is
 * bound. The city picker shares the areas tree and the selected province and city indices through
 * static fields that its listeners read.
 */
package com.zalvono.xdb.widget.view.AbWheel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.bean.AddLoanProduct;
import com.zalvono.xdb.bean.AreasResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮组件构建帮助类。
 * <p>
 * 维护多个滚轮的数据源与初始化逻辑。
 */
public class WheelPickers {

    /** 十进制数字列表 "0".."9" */
    static List<String> digitItems;
    /** 金额单位列表 万/十万/百万 */
    static List<String> amountUnits;
    /** 天数列表 "0天".."99天" */
    private static List<String> dayItems;
    /** 月份列表 "0个月".."360个月" */
    private static List<String> monthItems;
    /** 整数部分列表 "0.".."99." */
    static List<String> decimalItems;
    /** 两位小数列表 "00".."99" */
    static List<String> twoDigitItems;
    /** 省市区数据源（由城市选择器共用） */
    private static List<AreasResult.Areas> areas;
    /** 当前选中的省级索引 */
    static int provinceIndex;
    /** 当前选中的市级索引 */
    static int cityIndex;

    /**
     * 构造函数初始化所有数据列表。
     */
    public WheelPickers() {
        // Each construction rebuilds the six static lists. AmountConfirmListener reads digitItems
        // and amountUnits at click time, so they must keep the same order as the lists the wheels
        // were bound to.
        digitItems = buildDigitItems();
        amountUnits = buildAmountUnits();
        dayItems = buildDayItems();
        monthItems = buildMonthItems();
        decimalItems = buildDecimalItems();
        twoDigitItems = buildTwoDigitItems();
    }

    // ======================== 金额选择器 ========================

    public static void initAmountPicker(View v, TextView etResult,
                                        PickerCallback callback, AddLoanProduct product) {
        // Wheel ids wheelView1..5 map to left digit, left unit, separator, right digit and right
        // unit. The digit and unit wheels are bound to the static digitItems and amountUnits, the
        // same lists AmountConfirmListener indexes on confirm.
        bindAmountWheels(callback,
                (AbWheelView) v.findViewById(R.id.wheelView1), etResult,
                (AbWheelView) v.findViewById(R.id.wheelView2),
                (AbWheelView) v.findViewById(R.id.wheelView3),
                (AbWheelView) v.findViewById(R.id.wheelView4),
                (AbWheelView) v.findViewById(R.id.wheelView5),
                (TextView) v.findViewById(R.id.okBtn),
                (TextView) v.findViewById(R.id.cancelBtn),
                buildDigitItems(), buildAmountUnits(), product);
    }

    /**
     * 初始化 5 个滚轮：
     * - 2 个数字滚轮（左/右）：0~9 的整数位
     * - 2 个单位滚轮（左/右）：万/十万/百万
     * - "~" 分隔符
     * - 确认按钮：先校验左右大小，再拼接金额字符串
     */
    private static void bindAmountWheels(PickerCallback callback, AbWheelView mWheelView1, TextView etResult,
                                         AbWheelView mWheelView2, AbWheelView mWheelView3,
                                         AbWheelView mWheelView4, AbWheelView mWheelView5,
                                         TextView okbtn, TextView cnclbtn,
                                         List<String> mList1, List<String> mList2,
                                         AddLoanProduct product) {
        // 左数字滚轮：绑定 digitItems
        mWheelView1.setAdapter(new ArrayWheelAdapter(digitItems));
        mWheelView1.setValueTextSize(28);
        mWheelView1.setLabelTextSize(30);
        mWheelView1.setCyclic(false);
        mWheelView1.setLabelTextColor(Integer.MIN_VALUE);

        // 左单位滚轮：绑定 amountUnits
        mWheelView2.setAdapter(new ArrayWheelAdapter(amountUnits));
        mWheelView2.setCyclic(false);
        mWheelView2.setValueTextSize(28);
        mWheelView2.setLabelTextSize(30);
        mWheelView2.setLabelTextColor(Integer.MIN_VALUE);

        // "~" 分隔符
        List<String> mList3 = new ArrayList<String>();
        // The separator wheel has a single "~" entry; the same list goes to AmountConfirmListener,
        // which joins the two sides with element 0.
        mList3.add("~");
        mWheelView3.setAdapter(new ArrayWheelAdapter(mList3));
        mWheelView3.setCyclic(false);
        mWheelView3.setValueTextSize(28);
        mWheelView3.setLabelTextSize(30);
        mWheelView3.setLabelTextColor(Integer.MIN_VALUE);

        // 右数字滚轮
        mWheelView4.setAdapter(new ArrayWheelAdapter(digitItems));
        mWheelView4.setCyclic(false);
        mWheelView4.setValueTextSize(28);
        mWheelView4.setLabelTextSize(30);
        mWheelView4.setLabelTextColor(Integer.MIN_VALUE);

        // 右单位滚轮
        mWheelView5.setAdapter(new ArrayWheelAdapter(amountUnits));
        mWheelView5.setCyclic(false);
        mWheelView5.setValueTextSize(28);
        mWheelView5.setLabelTextSize(30);
        mWheelView5.setLabelTextColor(Integer.MIN_VALUE);

        // Cancel only closes the dialog; etResult and product keep their previous values.
        cnclbtn.setOnClickListener(new ClosePickerListener());

        // 确认按钮：校验左 < 右 → 拼接结果 → 更新文本 → 设置 product.value
        okbtn.setOnClickListener(new AmountConfirmListener(mWheelView1, mWheelView2, mWheelView4, mWheelView5, etResult, mList3, product, callback
        ));
    }

    // ======================== 期限选择器 ========================

    /**
     * 初始化期限选择器的入口。
     * <p>
     * unitType：0=天, 1=月, 2=岁。
     */
    public static void initTermPicker(View v, TextView etResult, PickerCallback callback, AddLoanProduct product, int unitType) {
        // The term layout ids time_wheelView1..4 are shared with the repayment picker, which binds
        // the same four wheels.
        AbWheelView mWheelView1 = (AbWheelView) v.findViewById(R.id.time_wheelView1);
        AbWheelView mWheelView2 = (AbWheelView) v.findViewById(R.id.time_wheelView2);
        AbWheelView mWheelView3 = (AbWheelView) v.findViewById(R.id.time_wheelView3);
        AbWheelView mWheelView4 = (AbWheelView) v.findViewById(R.id.time_wheelView4);
        mWheelView4.setVisibility(View.GONE); // 期限选择器不需要第四个滚轮
        TextView okbtn = (TextView) v.findViewById(R.id.time_okBtn);
        TextView cnclbtn = (TextView) v.findViewById(R.id.time_cancelBtn);

        // Only unitType 0, 1 and 2 pick a list; any other value leaves timeList null, and
        // bindTermWheels dereferences it straight away.
        List<String> timeList = null;
        switch (unitType) {
            case 0:
                timeList = dayItems;
                break;
            case 1:
                timeList = monthItems;
                break;
            case 2:
                // Ages are built fresh on each call: 18岁 to 69岁, 52 entries, because the loop
                // stops before 70.
                timeList = buildAgeItems();
                break;
        }

        bindTermWheels(callback, mWheelView1, etResult, mWheelView2, mWheelView3, okbtn, cnclbtn, product, unitType, timeList);
    }

    /**
     * Binds the start and end wheels over the same timeList plus a fixed "~" separator. It then
     * hands the wheels, the list and the separator to TermConfirmListener, which parses the
     * numeric prefixes on confirm.
     */
    private static void bindTermWheels(PickerCallback callback, AbWheelView mWheelView1, TextView etResult, AbWheelView mWheelView2, AbWheelView mWheelView3, TextView okBtn, TextView cnclbtn, AddLoanProduct product, int unitType, List<String> timeList) {
        // 起始期限滚轮
        mWheelView1.setAdapter(new ArrayWheelAdapter(timeList, timeList.size() / 2));
        mWheelView1.setValueTextSize(28);
        mWheelView1.setLabelTextSize(30);
        mWheelView1.setCyclic(false);
        mWheelView1.setLabelTextColor(Integer.MIN_VALUE);

        // 分隔符 "~"
        List<String> mList3 = new ArrayList<String>();
        mList3.add("~");
        mWheelView2.setAdapter(new ArrayWheelAdapter(mList3, mList3.size() * 100));
        mWheelView2.setCyclic(false);
        mWheelView2.setValueTextSize(28);
        mWheelView2.setLabelTextSize(30);
        mWheelView2.setLabelTextColor(Integer.MIN_VALUE);

        // 结束期限滚轮
        mWheelView3.setAdapter(new ArrayWheelAdapter(timeList, timeList.size() / 2));
        mWheelView3.setCyclic(false);
        mWheelView3.setValueTextSize(28);
        mWheelView3.setLabelTextSize(30);
        mWheelView3.setLabelTextColor(Integer.MIN_VALUE);

        cnclbtn.setOnClickListener(new TermCancelListener());

        // 确认按钮：校验左右值 → 拼接期限字符串
        okBtn.setOnClickListener(new TermConfirmListener(mWheelView1, mWheelView3, unitType, timeList, etResult, product, mList3, callback
        ));
    }

    // ======================== 利率选择器 ========================

    public static void initRatePicker(View v, TextView etResult, PickerCallback callback, AddLoanProduct product) {
        // rate_wheelView1..6 map to left whole part, left hundredths, "% ~" separator, right whole
        // part, right hundredths and a trailing "%".
        bindRateWheels(callback, (AbWheelView) v.findViewById(R.id.rate_wheelView1), etResult,
                (AbWheelView) v.findViewById(R.id.rate_wheelView2),
                (AbWheelView) v.findViewById(R.id.rate_wheelView3),
                (AbWheelView) v.findViewById(R.id.rate_wheelView4),
                (AbWheelView) v.findViewById(R.id.rate_wheelView5),
                (AbWheelView) v.findViewById(R.id.rate_wheelView6),
                (TextView) v.findViewById(R.id.rate_okBtn),
                (TextView) v.findViewById(R.id.rate_cancelBtn),
                product);
    }

    /**
     * Rate wheels read the static decimalItems ("0.".."99.") and twoDigitItems ("00".."99"). Side
     * by side, a whole-part index 3 and fraction index 5 display as "3." and "05", that is 3.05.
     * Only the four value wheels are passed to RateConfirmListener; the separator and "%" wheels
     * are not.
     */
    private static void bindRateWheels(PickerCallback callback, AbWheelView mWheelView1, TextView etResult,
                                       AbWheelView mWheelView2, AbWheelView mWheelView3,
                                       AbWheelView mWheelView4, AbWheelView mWheelView5,
                                       AbWheelView mWheelView6, TextView okbtn,
                                       TextView cnclbtn,
                                       AddLoanProduct product) {

        // 左整数部分（0.~99.）
        mWheelView1.setAdapter(new ArrayWheelAdapter(decimalItems, decimalItems.size()));
        mWheelView1.setValueTextSize(28);
        mWheelView1.setLabelTextSize(30);
        mWheelView1.setCyclic(false);
        mWheelView1.setLabelTextColor(Integer.MIN_VALUE);

        // 左小数部分（00~99）
        mWheelView2.setAdapter(new ArrayWheelAdapter(twoDigitItems, twoDigitItems.size()));
        mWheelView2.setCyclic(false);
        mWheelView2.setValueTextSize(28);
        mWheelView2.setLabelTextSize(30);
        mWheelView2.setLabelTextColor(Integer.MIN_VALUE);

        // 分隔符 "% ~"
        List<String> mList3 = new ArrayList<String>();
        mList3.add("% ~");
        mWheelView3.setAdapter(new ArrayWheelAdapter(mList3, mList3.size() * 50));
        mWheelView3.setCyclic(false);
        mWheelView3.setValueTextSize(28);
        mWheelView3.setLabelTextSize(30);
        mWheelView3.setLabelTextColor(Integer.MIN_VALUE);

        // 右整数部分
        mWheelView4.setAdapter(new ArrayWheelAdapter(decimalItems, decimalItems.size()));
        mWheelView4.setValueTextSize(28);
        mWheelView4.setLabelTextSize(30);
        mWheelView4.setCyclic(false);
        mWheelView4.setLabelTextColor(Integer.MIN_VALUE);

        // 右小数部分
        mWheelView5.setAdapter(new ArrayWheelAdapter(twoDigitItems, twoDigitItems.size()));
        mWheelView5.setCyclic(false);
        mWheelView5.setValueTextSize(28);
        mWheelView5.setLabelTextSize(30);
        mWheelView5.setLabelTextColor(Integer.MIN_VALUE);

        // 单位 "%"
        List<String> mList4 = new ArrayList<String>();
        mList4.add("%");
        mWheelView6.setAdapter(new ArrayWheelAdapter(mList4, mList4.size() * 50));
        mWheelView6.setCyclic(false);
        mWheelView6.setValueTextSize(28);
        mWheelView6.setLabelTextSize(30);
        mWheelView6.setLabelTextColor(Integer.MIN_VALUE);

        // Rate cancel only dismisses the dialog, so the product value is unchanged.
        cnclbtn.setOnClickListener(new RateCancelListener());

        okbtn.setOnClickListener(new RateConfirmListener(mWheelView1, mWheelView2, mWheelView4, mWheelView5, etResult, product, callback));
    }

    // ======================== 还款方式选择器 ========================

    public static void initRepayTypePicker(View v, TextView etResult, PickerCallback callback, AddLoanProduct product) {
        // Reuses the term layout ids; here the fourth wheel is bound as well, together with the
        // time_cb checkbox.
        AbWheelView mWheelView1 = (AbWheelView) v.findViewById(R.id.time_wheelView1);
        AbWheelView mWheelView2 = (AbWheelView) v.findViewById(R.id.time_wheelView2);
        AbWheelView mWheelView3 = (AbWheelView) v.findViewById(R.id.time_wheelView3);
        AbWheelView mWheelView4 = (AbWheelView) v.findViewById(R.id.time_wheelView4);
        CheckBox cb = (CheckBox) v.findViewById(R.id.time_cb);
        TextView okBtn = (TextView) v.findViewById(R.id.time_okBtn);
        TextView cnclbtn = (TextView) v.findViewById(R.id.time_cancelBtn);

        // A saved value must hold a flag followed by "|": "1|..." unchecks time_cb and any other
        // prefix checks it. A null or empty value leaves the checkbox as the layout set it. A
        // non-empty value without "|" makes indexOf return -1, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        if (product.getValue() != null && !product.getValue().isEmpty()) {
            if (product.getValue().substring(0, product.getValue().indexOf("|")).equals("1")) {
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }
        }

        bindRepayWheels(callback, mWheelView1, etResult, mWheelView2, mWheelView3, mWheelView4, okBtn, cnclbtn, product, cb);
    }

    /**
     * Lays out the fixed text "放款额度的", a whole-part wheel, a two-digit fraction wheel and a fixed
     * "%". RepayConfirmListener receives only the two value wheels, the checkbox and both fixed
     * lists.
     */
    private static void bindRepayWheels(PickerCallback callback, AbWheelView mWheelView1, TextView etResult,
                                        AbWheelView mWheelView2, AbWheelView mWheelView3, AbWheelView mWheelView4,
                                        TextView okbtn, TextView cnclbtn,
                                        AddLoanProduct product, CheckBox cb) {
        // Fixed label shown before the percentage; the same list is also handed to
        // RepayConfirmListener.
        List<String> mList1 = new ArrayList<String>();
        mList1.add("放款额度的");
        mWheelView1.setAdapter(new ArrayWheelAdapter(mList1, mList1.size() * 50));
        mWheelView1.setValueTextSize(28);
        mWheelView1.setLabelTextSize(30);
        mWheelView1.setCyclic(false);
        mWheelView1.setLabelTextColor(Integer.MIN_VALUE);

        mWheelView2.setAdapter(new ArrayWheelAdapter(decimalItems, decimalItems.size()));
        mWheelView2.setCyclic(false);
        mWheelView2.setValueTextSize(28);
        mWheelView2.setLabelTextSize(30);
        mWheelView2.setLabelTextColor(Integer.MIN_VALUE);

        mWheelView3.setAdapter(new ArrayWheelAdapter(twoDigitItems, twoDigitItems.size()));
        mWheelView3.setCyclic(false);
        mWheelView3.setValueTextSize(28);
        mWheelView3.setLabelTextSize(30);
        mWheelView3.setLabelTextColor(Integer.MIN_VALUE);

        List<String> mList4 = new ArrayList<String>();
        mList4.add("%");
        mWheelView4.setAdapter(new ArrayWheelAdapter(mList4, mList4.size() * 50));
        mWheelView4.setValueTextSize(28);
        mWheelView4.setLabelTextSize(30);
        mWheelView4.setCyclic(false);
        mWheelView4.setLabelTextColor(Integer.MIN_VALUE);

        cnclbtn.setOnClickListener(new RepayCancelListener());

        okbtn.setOnClickListener(new RepayConfirmListener(mWheelView2, mWheelView3, cb, etResult, mList1, mList4, product, callback));
    }

    // ======================== 城市选择器 ========================

    /**
     * 初始化城市选择器。
     * <p>
     * 联动关系：
     * - 省级滚轮变化 → 更新市级、区级滚轮
     * - 市级滚轮变化 → 更新区级滚轮
     * - 区级滚轮无联动
     * 使用模块级 areas 字段共享数据源。
     */
    public static void initCityPicker(View v, TextView etResult, PickerCallback callback, List<AreasResult.Areas> areasList) {
        AbWheelView mWheelView1 = (AbWheelView) v.findViewById(R.id.city_wheelView1);
        AbWheelView mWheelView2 = (AbWheelView) v.findViewById(R.id.city_wheelView2);
        AbWheelView mWheelView3 = (AbWheelView) v.findViewById(R.id.city_wheelView3);
        TextView okbtn = (TextView) v.findViewById(R.id.city_okBtn);
        TextView cnclbtn = (TextView) v.findViewById(R.id.city_cancelBtn);

        // The tree is kept in a static field because provinceNames, cityNames and districtNames,
        // and the listeners calling them, take only indices.
        areas = areasList;
        // Indices restart at 0 to match the initial city and district wheels built from province
        // 0, city 0. A cityIndex left over from an earlier dialog would otherwise point into the
        // wrong list.
        provinceIndex = 0;
        cityIndex = 0;
        bindCityWheels(callback, mWheelView1, etResult, mWheelView2, mWheelView3, okbtn, cnclbtn);
    }

    /**
     * Needs at least one province whose city list is non-empty, since cityNames(0) reads
     * areas.get(0) and districtNames(0, 0) calls get(0) on its cities. Province changes go to
     * ProvinceWheelChangeListener, and city changes go to CityWheelChangeListener, which keeps
     * cityIndex and the district wheel in step.
     */
    private static void bindCityWheels(PickerCallback callback, AbWheelView mWheelView1, TextView etResult,
                                       AbWheelView mWheelView2, AbWheelView mWheelView3,
                                       TextView okbtn, TextView cnclbtn) {
        // 省级
        mWheelView1.setAdapter(new ArrayWheelAdapter(provinceNames(), 15));
        mWheelView1.setValueTextSize(28);
        mWheelView1.setLabelTextSize(25);
        mWheelView1.setCyclic(false);
        mWheelView1.setLabelTextColor(Integer.MIN_VALUE);

        // 市级
        mWheelView2.setAdapter(new ArrayWheelAdapter(cityNames(0), 15));
        mWheelView2.setCyclic(false);
        mWheelView2.setValueTextSize(28);
        mWheelView2.setLabelTextSize(25);
        mWheelView2.setLabelTextColor(Integer.MIN_VALUE);

        // 区级
        mWheelView3.setAdapter(new ArrayWheelAdapter(districtNames(0, 0), 10));
        mWheelView3.setCyclic(false);
        mWheelView3.setValueTextSize(28);
        mWheelView3.setLabelTextSize(25);
        mWheelView3.setLabelTextColor(Integer.MIN_VALUE);

        // 省级变化 → 更新市区
        mWheelView1.addChangingListener(new ProvinceWheelChangeListener(mWheelView2, mWheelView3));

        // 市级变化 → 更新区级
        mWheelView2.addChangingListener(new CityWheelChangeListener(mWheelView3));

        cnclbtn.setOnClickListener(new CityCancelListener());

        // 确认按钮：读取 3 个滚轮当前索引 → 取出对应名称 → 拼接地址 → 设置结果文本
        okbtn.setOnClickListener(new CityConfirmListener(mWheelView1, mWheelView2, mWheelView3, callback, etResult));
    }

    // =========== 以下方法供监听器查询城市信息使用 ===========

    /** 获取省级列表 */
    static List<String> provinceNames() {
        // Builds a new list on every call by walking areas in order, so the name at index i
        // belongs to areas.get(i) and matches the province wheel's index.
        List<String> provinceNames = new ArrayList<String>();
        for (int i = 0; i < areas.size(); i++) {
            provinceNames.add(areas.get(i).getArea_name());
        }
        return provinceNames;
    }

    /**
     * 获取指定省下的城市列表。
     *
     * @param pos 省级下标
     * @return 城市名称列表
     */
    static List<String> cityNames(int pos) {
        // Returns the names of areas.get(pos)'s children in order, so city index i on the wheel
        // selects child i of that province.
        List<String> cityNames = new ArrayList<String>();
        for (int i = 0; i < areas.get(pos).getChild_area().size(); i++) {
            cityNames.add((areas.get(pos).getChild_area().get(i)).getArea_name());
        }
        return cityNames;
    }

    /**
     * 获取指定市下的区级列表。
     *
     * @param pos1 省级下标
     * @param pos2 城市下标
     * @return 区级名称列表
     */
    static List<String> districtNames(int pos1, int pos2) {
        // Walks two levels down, to province pos1 and then its city pos2. A city with no children
        // yields an empty list, which CityConfirmListener treats as a two-level address.
        List<String> districtNames = new ArrayList<String>();
        for (int i = 0; i < areas.get(pos1).getChild_area().get(pos2).getChild_area().size(); i++) {
            districtNames.add((areas.get(pos1).getChild_area().get(pos2).getChild_area().get(i)).getArea_name());
        }
        return districtNames;
    }

    // ======================== Builders ========================

    private static List<String> buildDigitItems() {
        // Ten entries "0".."9" whose index equals their value; AmountConfirmListener relies on
        // that when it checks for zero by index.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add("" + i);
        }
        return list;
    }

    /**
     * 100 entries, "0天" to "99天"; entry i is i days.
     */
    private static List<String> buildDayItems() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            list.add(i + "天");
        }
        return list;
    }

    /**
     * 361 entries, "0个月" to "360个月", since the bound 361 is exclusive.
     */
    private static List<String> buildMonthItems() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 361; i++) {
            list.add(i + "个月");
        }
        return list;
    }

    /**
     * The order must match the multiplier switch in AmountConfirmListener: index 0 万 is 10000, 1
     * 十万 is 100000, 2 百万 is 1000000.
     */
    private static List<String> buildAmountUnits() {
        List<String> list = new ArrayList<>();
        list.add("万");
        list.add("十万");
        list.add("百万");
        return list;
    }

    /**
     * Whole-number part with a trailing dot, "0." to "99.", so it reads as a decimal next to the
     * two-digit wheel.
     */
    private static List<String> buildDecimalItems() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            list.add(i + ".");
        }
        return list;
    }

    /**
     * Pads single digits, for example 7 becomes "07", so every entry has two characters and "3."
     * followed by "07" reads as 3.07.
     */
    private static List<String> buildTwoDigitItems() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            if (i < 10) {
                list.add("0" + i);
            } else {
                list.add("" + i);
            }
        }
        return list;
    }

    /**
     * Entry i is (i + 18)岁; TermConfirmListener parses the prefix before "岁", so index 0 yields
     * 18.
     */
    private static List<String> buildAgeItems() {
        List<String> list = new ArrayList<>();
        for (int i = 18; i < 70; i++) {
            list.add(i + "岁");
        }
        return list;
    }

    /**
     * 各 Picker 的公共回调接口，确认选择时调用。
     */
    public interface PickerCallback {
        /**
         * AmountConfirmListener, TermConfirmListener and CityConfirmListener call this after
         * writing etResult and before DialogUtil.dismiss(), and only when their checks pass.
         */
        void onConfirm();
    }
}
