/*
 * Shows one indicator group as rows of name and value and tracks edits against the values it was
 * given. setIndicator records each item's code text by item id and then renders; onCreateView
 * builds the view once and also renders, so rows appear whichever of the two comes second. Edits
 * write new ItemValue objects straight into the group's own Item objects, so getAllIndicator
 * returns the edited group, and getChangedIndicator keeps only items whose code text now differs
 * from the record. Subclasses can change the layout, add views in initView or replace render.
 */
package com.cyvonia.blyqfp.android.phone.poor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.blyqfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.blyqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.blyqfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.blyqfp.android.phone.poor.model.Indicator;
import com.cyvonia.blyqfp.android.phone.poor.model.Item;
import com.cyvonia.blyqfp.android.phone.poor.model.ItemValue;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一个指标分组的指标项（名称 / 值）；可编辑时文本、数字项可输入，选项项弹出选择框。
 */
public class CommonFragment extends Fragment {
    protected Indicator indicator;
    protected String poorId;
    protected Poor poor;
    /**
     * Read when rows are built, so set it before setIndicator or view creation; a later change
     * takes effect only at the next render.
     */
    protected boolean editable;
    protected LinearLayout itemsLayout;
    // 翻页后视图重建时沿用原视图（保留输入与头像）
    private View rootView;
    // 指标项 id -> 原始值，用于判断修改
    private HashMap<String, String> originals = new HashMap<String, String>();

    /**
     * The indicator must be non-null because its items are read at once. Calling this again resets
     * the record, so edits already held in the items no longer count as changes.
     */
    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
        originals.clear();
        for (Item item : indicator.getItems()) {
            // When item ids repeat, the record keeps the value of the last item with that id.
            originals.put(item.getId(), item.getCodeText());
        }
        render();
    }

    public void setPoorId(String poorId) {
        this.poorId = poorId;
    }

    public void setPoor(Poor poor) {
        this.poor = poor;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            itemsLayout = (LinearLayout) rootView.findViewById(R.id.poor_items_layout);
            initView(rootView);
            // Covers an indicator set before the view existed, when setIndicator's render returned
            // early.
            render();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // A reused root is detached from its old parent first, since an Android view can have only
        // one parent.
        return rootView;
    }

    protected int getLayoutId() {
        return R.layout.fragment_poor_items;
    }

    protected void initView(View rootView) {
    }

    /** 视图与指标都有时显示 */
    protected void render() {
        if (itemsLayout == null || indicator == null) {
            return;
        }
        // Clears earlier rows so a second render, such as setIndicator after the view is built,
        // does not add them twice.
        itemsLayout.removeAllViews();
        addItems(indicator.getItems(), editable);
    }

    protected void addItems(ArrayList<Item> items, boolean edit) {
        for (int i = 0; items != null && i < items.size(); i++) {
            final Item item = items.get(i);
            // Inflated against itemsLayout to get its layout params, but attached only by the
            // addView at the end of the loop.
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.poor_item_row, itemsLayout, false);
            ((TextView) row.findViewById(R.id.poor_item_name)).setText(item.getName());
            final TextView valueTv = (TextView) row.findViewById(R.id.poor_item_value);
            EditText editText = (EditText) row.findViewById(R.id.poor_item_edit);
            // 各行输入框同 id：不存取视图状态，免得翻页回来时一行的文字恢复到所有行
            editText.setSaveEnabled(false);
            String show = item.getValue() == null ? "" : item.getValue().getShowText();
            boolean option = Item.KIND_OPTION.equals(item.getKind());
            // Editable text and number items get an input box; option items, and every item when
            // not editable, use the value text view.
            if (edit && !option) {
                valueTv.setVisibility(View.GONE);
                editText.setVisibility(View.VISIBLE);
                // The text is filled before the watcher is added, so showing the current value
                // does not replace the item's value.
                editText.setText(show);
                if (Item.KIND_NUMBER.equals(item.getKind())) {
                    // Number items accept digits with a decimal point.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change swaps in a value holding only text, so the item's code text
                        // becomes the trimmed input; for example, typing "12 " gives code text
                        // "12".
                        ItemValue value = new ItemValue(null);
                        value.setText(s.toString());
                        item.setValue(value);
                    }
                });
            } else {
                valueTv.setText(show);
                if (edit) {
                    // The hint shows while the option item has no value yet.
                    valueTv.setHint(R.string.poor_choose_hint);
                    valueTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showOptionDialog(item, valueTv);
                        }
                    });
                }
            }
            itemsLayout.addView(row);
        }
    }

    // 单选：确定后设为所选的值
    private void showOptionDialog(final Item item, final TextView valueTv) {
        final CornerDialog dialog = new CornerDialog(getActivity());
        dialog.setTitle(item.getName());
        final ChooseFlowView flowView = new ChooseFlowView(getActivity(), 0, false);
        ArrayList<ChooseBean> beans = new ArrayList<ChooseBean>();
        // Only an option whose code equals the whole code text is preselected, so a value holding
        // several codes, such as "1,2", preselects none.
        String current = item.getCodeText();
        for (BaseDataValue option : item.getOptions()) {
            ChooseBean bean = new ChooseBean();
            bean.id = option.getCode();
            bean.name = option.getName();
            bean.isSelect = option.getCode().equals(current);
            beans.add(bean);
        }
        flowView.setData(beans);
        dialog.setBody(flowView);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first; if nothing is selected, the item keeps its old value.
                dialog.dismiss();
                ChooseBean bean = flowView.getSelectChooseBean();
                if (bean == null) {
                    return;
                }
                ArrayList<BaseDataValue> values = new ArrayList<BaseDataValue>();
                ArrayList<String> codes = new ArrayList<String>();
                // The new value holds only the chosen option, so the item's code text becomes that
                // option's code.
                values.add(new BaseDataValue(bean.id, bean.name));
                codes.add(bean.id);
                ItemValue value = new ItemValue(values);
                value.setOptionCodes(codes);
                item.setValue(value);
                // Only this row's text is updated; the list is not rebuilt.
                valueTv.setText(bean.name);
            }
        });
        dialog.showDialog();
    }

    /**
     * Builds the full diff just to answer, so it costs as much as getChangedIndicator.
     */
    public boolean hasChanged() {
        return getChangedIndicator() != null;
    }

    /** 只含修改过的指标项的新指标对象，没有修改返回 null */
    public Indicator getChangedIndicator() {
        if (indicator == null) {
            return null;
        }
        // Copies the group id and adds the same Item objects, not copies of them.
        Indicator changed = new Indicator();
        changed.setId(indicator.getId());
        for (Item item : indicator.getItems()) {
            String original = originals.get(item.getId());
            // An item with no record counts as empty. Example: recorded "1" and now "2" is a
            // change, while text edited and then set back to "abc", or to "abc " (trimmed to
            // "abc"), is not.
            if (!item.getCodeText().equals(original == null ? "" : original)) {
                changed.getItems().add(item);
            }
        }
        return changed.getItems().isEmpty() ? null : changed;
    }

    public Indicator getAllIndicator() {
        return indicator;
    }
}
