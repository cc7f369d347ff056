/*
 * Lets the user top up a coin balance. It loads preset purchase choices and gift ranges from the
 * server, then shows five preset amounts across two radio groups or a field for typing an amount.
 * After the user picks WeChat or Alipay, it requests an order from the server and hands the reply
 * to PayManager. Server calls go through the inherited request method and return in
 * onDataReceived, keyed by index; the event offer is fetched only after the purchase-choice reply
 * arrives. The fields presetChoiceSelected, selectedIndex and isEventPayment carry the user's
 * choice from the selection handlers to buildOrderParams, so they must be set before a payment
 * item is picked.
 */
package com.zalvono.xdb.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvono.xdb.R;
import com.zalvono.xdb.adapter.RechargeAdapter;
import com.zalvono.xdb.base.BaseActivity;
import com.zalvono.xdb.bean.ALiPayResult;
import com.zalvono.xdb.bean.GetEventChoiceResult;
import com.zalvono.xdb.bean.PurchaseChoiceResult;
import com.zalvono.xdb.bean.WeiXinResult;
import com.zalvono.xdb.thr3.pay.PayManager;
import com.zalvono.xdb.util.CommonUtils;
import com.zalvono.xdb.util.DialogUtil;
import com.zalvono.xdb.util.LogUtil;
import com.zalvono.xdb.util.ToastUtil;
import com.zalvono.xdb.widget.view.ActionSheet;
import com.zalvono.xdb.widget.view.CustomDialog;
import com.zalvono.xdb.widget.view.InScrollListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, text-change, radio-group and action-sheet listener, so every UI event of
 * this screen lands in a method of this class.
 */
public class RechargeActivity extends BaseActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener, ActionSheet.ActionSheetItemListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.recharge_submit:
                submitRecharge();
                break;

            case R.id.right_view:
                Bundle bundle = new Bundle();
                bundle.putInt("type", TYPE_R_COIN_HISTORY);
                navigateTo(PointListActivity.class, bundle);
                break;

            case R.id.recharge_amount_other:
                setCustomAmountMode(true);
                // setCustomAmountMode(true) clears both radio groups, and each clear runs
                // onCheckedChanged, which ends by setting presetChoiceSelected back to true; this
                // line must follow that call so that the typed amount is the one used for payment.
                presetChoiceSelected = false;
                amountEdit.setFocusable(true);
                amountEdit.setFocusableInTouchMode(true);
                amountEdit.requestFocus();
                // Makes the edit field focusable again and toggles the soft keyboard so the user
                // can type straight away.
                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                break;

            case R.id.recharge_event_btn:
                showEventPaymentDialog();
                break;
        }
    }

    /**
     * Marks the next payment as the event offer, so buildOrderParams sends eventChoice's amount
     * and id; submitRecharge clears the flag again. The first item shows the paid quantity and
     * then quantity plus gift, e.g. 100 with a gift of 20 shows 100 and 120. eventChoice is
     * assigned only in the event-choice reply.
     */
    private void showEventPaymentDialog() {
        isEventPayment = true;
        DialogUtil.showStringItemsDialog(RechargeActivity.this, new String[]{getResources().getString(R.string.select_amount_txt)+String.valueOf(eventChoice.getQuantity()) + getResources().getString(R.string.select_amount_unit_txt)+String.valueOf(eventChoice.getQuantity() + eventChoice.getGiftCoin()) +
                getResources().getString(R.string.select_recharge_hint_txt),getResources().getString(R.string.weixin_title),getResources().getString(R.string.alipay_title)}, RechargeActivity.this,getResources().getString(R.string.select_recharge_type_txt));
    }

    private TextView submitView;

    private TextView amountHintView;
    private TextView myAmountView;
    private TextView giveAmountOne;
    private TextView giveAmountTwo;
    private TextView giveAmountThree;
    private TextView giveAmountFour;
    private TextView giveAmountFive;
    private TextView giveAmountSix;
    private TextView conditionView;

    private RadioGroup groupOne;
    private RadioGroup groupTwo;
    private RadioButton radioOne;
    private RadioButton radioTwo;
    private RadioButton radioThree;
    private RadioButton radioFour;
    private RadioButton radioFive;
    private LinearLayout amountLayoutOne;
    private LinearLayout amountLayoutTwo;
    private InScrollListView giftListView;
    private LinearLayout rootLayout;
    private ScrollView scrollView;

    /**
     * Preset choices from the server; indexes 0 to 4 fill the five radio buttons, and index 5
     * supplies the choice id for a typed amount.
     */
    private List<PurchaseChoiceResult.PurchaseChoice> purchaseChoices;
    /**
     * Gift ranges, checked in order by updateGiftPercentage; the list is created empty in
     * initViews and filled by showPurchaseChoices.
     */
    private List<PurchaseChoiceResult.GiftPercentage> giftPercentages;
    private RechargeAdapter giftAdapter;
    private GetEventChoiceResult.EventChoice eventChoice;
    /**
     * Required multiple for a typed amount; it stays 0 until the server sends one, and 0 turns the
     * multiple check off.
     */
    private int increaseStep;
    /**
     * Lowest typed amount allowed; it stays 0 until the server sends one.
     */
    private int minAmount;
    /**
     * Set while one radio group clears the other, so the nested onCheckedChanged call skips the
     * selection logic.
     */
    private Boolean suppressCheckEvents = false;
    /**
     * True when a preset radio button drives the payment, false when the typed amount does.
     */
    private boolean presetChoiceSelected = true;
    /**
     * Index into purchaseChoices of the chosen preset; buildOrderParams sets it to 5 for a typed
     * amount.
     */
    private int selectedIndex = 0;
    private TextView otherAmountView;
    EditText amountEdit;
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    private boolean isEventPayment = false;
    ImageView eventButton;
    InputMethodManager inputManager;
    CustomDialog amountDialog;
    public static final int TYPE_R_COIN_HISTORY = 0x01;// R币明细
    private PayReq payRequest;
    /**
     * Receives the Alipay result that PayManager.payAlipay reports.
     */
    private Handler payHandler = new PayResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.recharge_layout);
        initViews();
        // Requests only the purchase choices; the event offer is requested later, when that reply
        // arrives.
        executeRequest();
    }

    private void initViews() {
        otherAmountView = (TextView) findViewById(R.id.recharge_amount_other);
        groupOne = (RadioGroup) findViewById(R.id.recharge_rg_one);
        groupTwo = (RadioGroup) findViewById(R.id.recharge_rg_two);
        amountHintView = (TextView) findViewById(R.id.recharge_amount_input_hint);
        amountEdit = (EditText) findViewById(R.id.recharge_amount_ed);
        myAmountView = (TextView) findViewById(R.id.recharge_my_amount);
        amountLayoutOne = (LinearLayout) findViewById(R.id.recharge_amount_ll_one);
        amountLayoutTwo = (LinearLayout) findViewById(R.id.recharge_amount_ll_two);
        giveAmountOne = (TextView) findViewById(R.id.recharge_give_amount_one);
        giveAmountTwo = (TextView) findViewById(R.id.recharge_give_amount_two);
        giveAmountThree = (TextView) findViewById(R.id.recharge_give_amount_three);
        giveAmountFour = (TextView) findViewById(R.id.recharge_give_amount_four);
        giveAmountFive = (TextView) findViewById(R.id.recharge_give_amount_five);
        giveAmountSix = (TextView) findViewById(R.id.recharge_give_amount_six);
        radioOne = (RadioButton) findViewById(R.id.recharge_rb_one);
        radioTwo = (RadioButton) findViewById(R.id.recharge_rb_two);
        radioThree = (RadioButton) findViewById(R.id.recharge_rb_three);
        radioFour = (RadioButton) findViewById(R.id.recharge_rb_four);
        radioFive = (RadioButton) findViewById(R.id.recharge_rb_five);
        giftListView = (InScrollListView) findViewById(R.id.recharge_lv);
        conditionView = (TextView) findViewById(R.id.recharge_condition_tv);
        rootLayout = (LinearLayout) findViewById(R.id.recharge_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollView_ll);

        submitView = (TextView) findViewById(R.id.recharge_submit);
        eventButton = (ImageView) findViewById(R.id.recharge_event_btn);
        submitView.setOnClickListener(this);
        otherAmountView.setOnClickListener(this);
        eventButton.setOnClickListener(this);
        groupOne.setOnCheckedChangeListener(this);
        groupTwo.setOnCheckedChangeListener(this);
        otherAmountView.setOnClickListener(this);

        setTitle(R.string.recharge_title);
        getRightButton().setText(R.string.r_coin_history_title);

        giftPercentages = new ArrayList<PurchaseChoiceResult.GiftPercentage>();
        // From here on, every edit of the amount field runs afterTextChanged, which keeps the
        // sixth gift label current.
        amountEdit.addTextChangedListener(this);

        // Keeps the gift list from taking focus inside the scroll view.
        giftListView.setFocusable(false);
        observeLayout(scrollView, amountHintView);
        payRequest = new PayReq();
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
        inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void executeRequest() {
        // Request index 0; onDataReceived dispatches on this number, and 1, 2 and 3 belong to the
        // Alipay, WeChat and event requests.
        request(0, "payment/getPurchaseChoice.do", new HashMap<String, String>(), PurchaseChoiceResult.class,true);
    }

    public void loadEventChoice() {
        request(3, "payment/getEventChoice.do", new HashMap<String, String>(), GetEventChoiceResult.class,true);
    }

    @Override
    protected void onDataReceived(int index, Object model) {
        // The index 0 reply always goes on to request the event offer, whether or not its code was
        // "0". A code other than "0" shows the server's desc as a toast, while an Alipay reply
        // with another code does nothing.
        switch (index) {
            case 0:
                PurchaseChoiceResult resultModel = (PurchaseChoiceResult) model;
                if (resultModel.getCode().equals("0")) {
                    showPurchaseChoices(resultModel);
                } else {
                    ToastUtil.showToast(resultModel.getDesc());
                }
                loadEventChoice();
                break;
            case 1:
                ALiPayResult aliResultModel = (ALiPayResult) model;
                if (aliResultModel.getCode().equals("0")) {
                    PayManager.payAlipay(RechargeActivity.this, aliResultModel.getData().getAmount(), aliResultModel.getData().getTradeNO(), aliResultModel.getData().getNotifyURL(), aliResultModel.getData().getProductName(), aliResultModel.getData().getProductDescription(), payHandler);
                }
                break;
            case 2:
                WeiXinResult wxResultModel = (WeiXinResult) model;
                if (wxResultModel.getCode().equals("0")) {
                    PayManager.payWeChat(wxApi, payRequest, wxResultModel.getData());
                } else {
                    ToastUtil.showToast(wxResultModel.getDesc());
                }
                break;
            case 3:
                GetEventChoiceResult resultEvent = (GetEventChoiceResult) model;
                if (resultEvent.getCode().equals("0")) {
                    // Only the first event choice is used; a missing or empty list leaves
                    // eventChoice and the button as they were.
                    if (resultEvent.getData().getChoice() != null && resultEvent.getData().getChoice().size() > 0) {
                        eventChoice = resultEvent.getData().getChoice().get(0);
                        // An offer used before leaves the button shown with its image but not
                        // clickable.
                        if (eventChoice.isUsedBefore()) {
                            eventButton.setClickable(false);
                        } else {
                            eventButton.setClickable(true);
                        }
                        imageLoader.displayImage(eventChoice.getButton(), eventButton,
                                imageOptions, new EventButtonImageListener(
                                        RechargeActivity.this));
                    }
                } else {
                    ToastUtil.showToast(resultEvent.getDesc());
                }
                break;
        }
    }

    private void showPurchaseChoices(PurchaseChoiceResult model) {
        // Shows the current coin balance from the reply.
        myAmountView.setText(model.getData().getrCoin() + "");
        purchaseChoices = model.getData().getChoice();

        // The hint shows only for a non-empty message; a null or empty message hides it.
        if (model.getData().getMessage() != null) {
            if (model.getData().getMessage().isEmpty())
                amountHintView.setVisibility(View.GONE);
            else
                amountHintView.setText(model.getData().getMessage());
        } else {
            amountHintView.setVisibility(View.GONE);
        }

        // times and minPurchase arrive as decimal strings; when one is absent, the previous value
        // (0 at start) stays.
        if (model.getData().getTimes() != null)
            increaseStep = Integer.valueOf(model.getData().getTimes());

        if (model.getData().getMinPurchase() != null)
            minAmount = Integer.valueOf(model.getData().getMinPurchase());

        if (purchaseChoices != null && purchaseChoices.size() > 0) {
            // 判断是否显示第二排赠送文字
            Boolean findGiftCoin = hasGiftCoins();
            // updateChoiceViews reads indexes 0 to 4, so the list needs at least five entries.
            updateChoiceViews(findGiftCoin);
        }

        // Appends the server's ranges to giftPercentages and binds them to the list; with no
        // ranges, both the list and its heading are hidden.
        if (model.getData().getGiftPercentageList().size() > 0) {
            conditionView.setVisibility(View.VISIBLE);
            giftPercentages.addAll(model.getData().getGiftPercentageList());
            giftAdapter = new RechargeAdapter(this, giftPercentages);
            giftListView.setAdapter(giftAdapter);
        } else {
            giftListView.setVisibility(View.GONE);
            conditionView.setVisibility(View.GONE);
        }
        // The page stays hidden until a successful choice reply reaches this line.
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false and hides both gift rows only when every choice has a gift of 0. For example,
     * gifts 0,0,0,0,0 hide the rows, while 0,0,10,0,0 show them.
     */
    private boolean hasGiftCoins() {
        int noGiftCount = 0;
        boolean hasGift = false;

        for (PurchaseChoiceResult.PurchaseChoice item : purchaseChoices) {
            if (item.getGiftCoin() == 0) {
                noGiftCount++;
            }
        }
        if (noGiftCount == purchaseChoices.size()) {
            amountLayoutOne.setVisibility(View.GONE);
            amountLayoutTwo.setVisibility(View.GONE);
            hasGift = false;
        } else {
            amountLayoutOne.setVisibility(View.VISIBLE);
            amountLayoutTwo.setVisibility(View.VISIBLE);
            hasGift = true;
        }
        return hasGift;
    }

    /**
     * Fills the five radio buttons with each choice's quantity and, when gifts exist, the five
     * gift labels with the gift amounts; the sixth label, which belongs to a typed amount, is
     * reset to its initial text.
     */
    private void updateChoiceViews(boolean hasGifts) {
        // 是否显示第二排赠送建议额度TextView
        if (hasGifts) {
            giveAmountOne.setText(getResources().getString(R.string.give_title) + purchaseChoices.get(0).getGiftCoin());
            giveAmountTwo.setText(getResources().getString(R.string.give_title) + purchaseChoices.get(1).getGiftCoin());
            giveAmountThree.setText(getResources().getString(R.string.give_title) + purchaseChoices.get(2).getGiftCoin());
            giveAmountFour.setText(getResources().getString(R.string.give_title) + purchaseChoices.get(3).getGiftCoin());
            giveAmountFive.setText(getResources().getString(R.string.give_title) + purchaseChoices.get(4).getGiftCoin());
        }
        radioOne.setText(CommonUtils.buildStyledText(
                this, "", purchaseChoices.get(0).getQuantity() + "",
                getResources().getString(R.string.select_recharge_amount_r_txt), R.style.bigTextWhiteStyle));
        radioTwo.setText(CommonUtils.buildStyledText(
                this, "", purchaseChoices.get(1).getQuantity() + "",
                getResources().getString(R.string.select_recharge_amount_r_txt), R.style.bigTextWhiteStyle));
        radioThree.setText(CommonUtils.buildStyledText(
                this, "", purchaseChoices.get(2).getQuantity() + "",
                getResources().getString(R.string.select_recharge_amount_r_txt), R.style.bigTextWhiteStyle));
        radioFour.setText(CommonUtils.buildStyledText(
                this, "", purchaseChoices.get(3).getQuantity() + "",
                getResources().getString(R.string.select_recharge_amount_r_txt), R.style.bigTextWhiteStyle));
        radioFive.setText(CommonUtils.buildStyledText(
                this, "", purchaseChoices.get(4).getQuantity() + "",
                getResources().getString(R.string.select_recharge_amount_r_txt), R.style.bigTextWhiteStyle));
        giveAmountSix.setText(R.string.give_initial_txt);
    }

    /**
     * 充值按钮
     */
    private void submitRecharge() {
        // Clears the event flag so that buildOrderParams uses the preset or typed amount instead
        // of eventChoice.
        isEventPayment = false;
        // For a preset, the dialog shows its quantity and then quantity plus gift, e.g. 500 with a
        // gift of 50 shows 500 and 550.
        if (presetChoiceSelected) {
            DialogUtil.showStringItemsDialog(RechargeActivity.this, new String[]{getResources().getString(R.string.select_amount_txt)
                    + purchaseChoices.get(selectedIndex).getQuantity() +
                    getResources().getString(R.string.select_amount_unit_txt)
                    + String.valueOf(purchaseChoices.get(selectedIndex).getQuantity()
                    + purchaseChoices.get(selectedIndex).getGiftCoin())
                    + getResources().getString(R.string.select_recharge_hint_txt), getResources().getString(R.string.weixin_title), getResources().getString(R.string.alipay_title)}, RechargeActivity.this, getResources().getString(R.string.select_recharge_type_txt));
        } else {
            if (getInputAmount().isEmpty()) {
                ToastUtil.showToast(R.string.input_recharge_amount_hint);
            } else {
                // Only a valid amount opens the payment dialog, with the total from
                // getTotalAmount; otherwise validateAmount has already shown its own message
                // dialog.
                if (validateAmount()) {
                    DialogUtil.showStringItemsDialog(RechargeActivity.this, new String[]{getResources().getString(R.string.select_amount_txt)
                            + getInputAmount() + getResources().getString(R.string.select_amount_unit_txt) + getTotalAmount()
                            + getResources().getString(R.string.select_recharge_hint_txt), getResources().getString(R.string.weixin_title), getResources().getString(R.string.alipay_title)}, RechargeActivity.this, getResources().getString(R.string.select_recharge_type_txt));
                }
            }
        }
    }

    /**
     * validate amount
     *
     * @return
     */
    private boolean validateAmount() {
        boolean result = false;

        // With minAmount 50 and increaseStep 10, an input of 40 fails the first check, 55 fails
        // the second and 60 passes. Without a step (increaseStep 0) only the minimum applies.
        if (Integer.valueOf(getInputAmount()) < minAmount) {
            // Both failures show the same text, built from the minimum and the step; they differ
            // only in the click listener given to the dialog.
            amountDialog = DialogUtil.showConfirm(this, getResources().getString(R.string.recharge_amount_title) + minAmount + getResources().getString(R.string.select_recharge_amount_hint_txt) +
                            increaseStep + getResources().getString(R.string.select_recharge_amount_increament_txt),
                    "", new RechargeClearClickListener(this));
        } else if (increaseStep != 0 && Integer.valueOf(getInputAmount()) % increaseStep != 0) {
            amountDialog = DialogUtil.showConfirm(this, getResources().getString(R.string.recharge_amount_title) + minAmount + getResources().getString(R.string.select_recharge_amount_hint_txt) +
                            increaseStep + getResources().getString(R.string.select_recharge_amount_increament_txt),
                    "", new RechargeResetClickListener(this));
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Trimmed text of the amount field; an empty result means nothing was typed.
     */
    private String getInputAmount() {
        return amountEdit.getText().toString().trim();
    }

    /***
     * 获取总额（充值项目+赠送项目）
     *
     * @return
     */
    private String getTotalAmount() {
        // Adds the typed amount to the number that follows the first '送' in the sixth gift label,
        // so the label must end in digits after that character; e.g. 150 and a label ending in
        // '送7' give "157".
        return String.valueOf(Integer.valueOf(amountEdit.getText().toString().trim()) + Integer.valueOf(giveAmountSix
                .getText().toString().substring(giveAmountSix.getText().toString().indexOf("送") + 1)));
    }

    /**
     * true switches to typing: it clears both groups and swaps the Other label for the edit field.
     * false swaps them back and empties the field, which also resets the gift label through
     * afterTextChanged.
     */
    private void setCustomAmountMode(boolean custom) {
        if (custom) {
            presetChoiceSelected = false;
            groupOne.clearCheck();
            groupTwo.clearCheck();
            otherAmountView.setVisibility(View.GONE);
            amountEdit.setVisibility(View.VISIBLE);
        } else {
            otherAmountView.setVisibility(View.VISIBLE);
            amountEdit.setText("");
            amountEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Hides the keyboard on every change, including the -1 callbacks that clearCheck fires.
        inputManager.hideSoftInputFromWindow(amountEdit.getWindowToken(), 0); //强制隐藏键盘
        // The two groups act as one set of five choices. A checkedId of -1 means a group was
        // cleared, and suppressCheckEvents skips the callback caused by clearing the other group.
        if (group != null && checkedId > -1 && !suppressCheckEvents) {

            if (group == groupOne) {
                switch (checkedId) {
                    case R.id.recharge_rb_one:
                        selectedIndex = 0;
                        break;
                    case R.id.recharge_rb_two:
                        selectedIndex = 1;
                        break;
                    case R.id.recharge_rb_three:
                        selectedIndex = 2;
                        break;
                }

                // The flag wraps clearCheck so that the nested callback for groupTwo does not
                // clear groupOne in turn.
                suppressCheckEvents = true;
                groupTwo.clearCheck();
                suppressCheckEvents = false;
                // Leaves typing mode and empties the typed amount.
                setCustomAmountMode(false);
            } else {
                switch (checkedId) {
                    case R.id.recharge_rb_four:
                        selectedIndex = 3;
                        break;
                    case R.id.recharge_rb_five:
                        selectedIndex = 4;
                        break;
                }
                suppressCheckEvents = true;
                groupOne.clearCheck();
                suppressCheckEvents = false;
                setCustomAmountMode(false);
            }
        }
        // Runs on every callback, including cleared and suppressed ones, which is why the Other
        // button sets the flag back to false after clearing the groups.
        presetChoiceSelected = true;
        LogUtil.logInfo(tag, "indexRg---->" + selectedIndex);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A lone "0" is cleared, which runs this method again with empty text and resets the gift
        // label; any other text recomputes the gift.
        if (!s.toString().isEmpty()) {
            if (s.toString().equals("0")) {
                amountEdit.setText("");
            } else {
                updateGiftPercentage(s.toString());
            }
        } else {
            giveAmountSix.setText(R.string.give_initial_txt);
        }
    }

    private void updateGiftPercentage(String amount) {
        // The first range with leftRange <= input <= rightRange wins. If no range matches,
        // giveAmountSix shows the initial text.
        int input = Integer.valueOf(amount).intValue();
        giveAmountSix.setText(R.string.give_initial_txt);

        if (giftPercentages.size() > 0) {
            for (int i = 0; i < giftPercentages.size(); i++) {
                if (input >= Integer.valueOf(giftPercentages.get(i).getLeftRange()) && input <= Integer.valueOf(giftPercentages.get(i).getRightRange())) {
                    // The gift is percentage times input, exactly, truncated toward zero, e.g. "0.05"
                    // and 150 give 7, "0.29" and 1500 give 435.
                    giveAmountSix.setText(getResources().getString(R.string.give_title) + new BigDecimal(giftPercentages.get(i).getPercentage()).multiply(new BigDecimal(input)).intValue());
                    break;
                }
            }
        }
    }

    /**
     * Registers a global layout listener on the scroll view and passes it both that view and
     * amountHintView.
     */
    private void observeLayout(final View view, final View scrollToView) {
        final ViewTreeObserver obs = view.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardScrollListener(this, view, scrollToView);
        obs.addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onItemClick(int index) {
        // Items 2 and 3 of the payment sheet start WeChat and Alipay; any other index does
        // nothing.
        switch (index) {
            case 2: // weixin pay
                // A WeChat order is requested only when the app is installed and supports the API;
                // otherwise a toast names the check that failed.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtil.showToast(R.string.un_weixin_pay);
                } else {
                    if (!wxApi.isWXAppSupportAPI()) {
                        ToastUtil.showToast(R.string.version_weixin_pay);
                    } else {
                        requestWeixinOrder();
                    }
                }
                break;
            case 3://alipay
                requestAlipayOrder();
                break;
        }
    }

    /**
     * Event payments send eventChoice's quantity and id. Otherwise a preset sends its quantity and
     * id, and a typed amount sends the text plus the choice id at index 5, so the list needs six
     * entries in that case.
     */
    private Map<String, String> buildOrderParams() {
        Map<String, String> parameter = new HashMap<String, String>();

        if (!isEventPayment) {
            if (!presetChoiceSelected) {
                selectedIndex = 5;
                parameter.put("amount", getInputAmount());
            } else {
                parameter.put("amount", String.valueOf(purchaseChoices
                        .get(selectedIndex).getQuantity()));
            }

            parameter.put("choiceId", String.valueOf(purchaseChoices
                    .get(selectedIndex).getChoiceId()));
        } else {
            parameter.put("amount", String.valueOf(eventChoice.getQuantity()));
            parameter.put("choiceId", String.valueOf(eventChoice.getChoiceId()));
        }

        return parameter;
    }

    private void requestWeixinOrder() {
        // Request index 2; onDataReceived passes the reply's data to PayManager.payWeChat.
        request(2, "payment/weixinUnifiedOrder.do", buildOrderParams(), WeiXinResult.class,true);
    }

    private void requestAlipayOrder() {
        // Request index 1; onDataReceived passes the reply's amount, trade number, notify URL and
        // product fields to PayManager.payAlipay.
        request(1, "payment/submitAliPayOrder.do", buildOrderParams(), ALiPayResult.class,true);
    }
}
