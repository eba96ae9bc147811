/*
 * Shows one question of an item bank as a page in a view pager. It reads the question and its
 * context from the fragment arguments. The case text and question body render in two web views,
 * each with its own progress ring, and each answer letter gets one option row. In the two review
 * modes, options cannot be tapped and start checked from the stored answer, and a colored line
 * compares the correct answer with the user's. In answering mode, each tap updates the question's
 * selection list and its correct flag, so the fragment must be built by newInstance before
 * initDataAndView reads those arguments.
 */
package com.zaltatro.android.itembank.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.itembank.R;
import com.zaltatro.android.itembank.base.FragmentInViewPager;
import com.zaltatro.android.itembank.config.Constants;
import com.zaltatro.android.itembank.config.TiMuTypeEnum;
import com.zaltatro.android.itembank.data.bean.TiMu;
import com.zaltatro.android.itembank.widget.OptionLayout;

import java.util.ArrayList;
import java.util.List;

public class ZuoTiFragment extends FragmentInViewPager {
    @BindView(R.id.viewChapterName)
    LinearLayout viewChapterName;
    @BindView(R.id.tvCurrent)
    TextView tvCurrent;
    @BindView(R.id.tvChapterTitle)
    TextView tvChapterTitle;
    @BindView(R.id.webViewCase)
    WebView webViewCase;
    @BindView(R.id.webViewTiMu)
    WebView webViewTiMu;
    @BindView(R.id.viewDaAn)
    LinearLayout viewDaAn;
    @BindView(R.id.tvDaAn)
    TextView tvDaAn;
    @BindView(R.id.viewOptions)
    LinearLayout optionsContainer;
    @BindView(R.id.progressAnLi)
    CircleProgress progressAnLi;
    @BindView(R.id.progressContent)
    CircleProgress progressContent;
    @BindView(R.id.relAnLi)
    RelativeLayout relAnLi;


    /**
     * The question on show; option taps change its mySelectList and its correct flag in place.
     */
    TiMu tiMu;
    /**
     * position and totalCount only feed the "position/total" counter; tikuType decides whether
     * option rows are clickable or read-only.
     */
    int position, totalCount, tikuType;
    String title;
    /**
     * Option rows in the order they are added (A, B, then C to F); a single-choice tap walks this
     * list to uncheck every row.
     */
    List<OptionLayout> optionLayouts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timu;
    }

    @Override
    protected void initDataAndView() {
        // These keys must match the ones newInstance writes; title is compared with fixed strings
        // below, so it must not be null.
        title = getArguments().getString("title");
        tiMu = (TiMu) getArguments().getSerializable("timu");
        position = getArguments().getInt("position");
        totalCount = getArguments().getInt("count");
        tikuType = getArguments().getInt("type");
        // The first fixed title hides the chapter header and shows the answer panel, the second
        // only shows the answer panel, and any other title leaves both as the layout sets them.
        if (title.equals("我的错题")) {
            viewChapterName.setVisibility(View.GONE);
            viewDaAn.setVisibility(View.VISIBLE);
        } else if (title.equals("查看已做题目")) {
            viewDaAn.setVisibility(View.VISIBLE);
        }

        tvChapterTitle.setText(title);

        // For position 3 of 20 the text is "3/20": the span before the slash covers "3" (30dp,
        // accent color) and the span after it covers "20" (20dp, dark primary color), leaving the
        // slash itself unstyled.
        String text = position + "/" + totalCount;
        SpannableString ss = new SpannableString(text);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(30, true);
        ss.setSpan(ass, 0, text.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        ss.setSpan(colorSpan, 0, text.indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(20, true);
        ss.setSpan(ass2, text.indexOf("/")+1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark));
        ss.setSpan(colorSpan2, text.indexOf("/")+1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended rather than set, so any text already in the view stays in front of the counter.
        tvCurrent.append(ss);

        // Without case text the whole case area, progress ring included, is hidden and its web
        // view is never loaded.
        if (!isEmpty(tiMu.getCaseContent())) {
            loadWebViewData(webViewCase, tiMu.getCaseContent(),"anLi");
        } else {
            relAnLi.setVisibility(View.GONE);
        }

        loadWebViewData(webViewTiMu, tiMu.getContent(),"content");

        // The answer line needs both a correct answer and a correct flag. The stored answer string
        // is shown when present; otherwise the selection list prints through its toString, e.g.
        // "[A, B]".
        if ((!isEmpty(tiMu.getDaAn())) && (!isEmpty(tiMu.getIsCorrect()))) {
            String daAnStr = "";
            if (tiMu.getIsCorrect().equals("错")) {
                if (!isEmpty(tiMu.getMyDaAn())){
                    daAnStr = "正确答案是" + tiMu.getDaAn() + ",你的答案是" + tiMu.getMyDaAn() + "。回答错误";
                }else {
                    daAnStr = "正确答案是" + tiMu.getDaAn() + ",你的答案是" + tiMu.mySelectList + "。回答错误";
                }
                L.e("MyData error=" + tiMu.mySelectList);
            } else {
                if (!isEmpty(tiMu.getMyDaAn())){
                    daAnStr = "正确答案是" + tiMu.getDaAn() + ",你的答案是" + tiMu.getMyDaAn() + "。回答正确";
                }else {
                    daAnStr = "正确答案是" + tiMu.getDaAn() + ",你的答案是" + tiMu.mySelectList + "。回答正确";
                }

                L.e("MyData right=" + tiMu.mySelectList);
            }
            SpannableString spannableString = new SpannableString(daAnStr);
            // The offsets follow the fixed text: "正确答案是" is 5 chars, so the correct answer starts
            // at 5. ",你的答案是" adds 6 more, so the user's answer starts at len+11 and ends before the
            // 5-char "。回答错误" or "。回答正确". With answer "AB" the spans are 5..7 and 13 onward.
            spannableString.setSpan(colorSpan2,5, tiMu.getDaAn().length()+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The counter's span objects are reused here: colorSpan2 marks the correct answer and
            // colorSpan marks the user's answer.
            spannableString.setSpan(colorSpan, tiMu.getDaAn().length()+11, daAnStr.length()-5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDaAn.append(spannableString);
        }
        // Runs last because building the rows reads tiMu and tikuType, which are set above.
        loadOptions();
    }

    /**
     * Judge questions get rows A and B only; other types always get A to D, and get E and F only
     * when their text is non-empty. In review modes each row has no listener and starts checked
     * when the stored answer string contains its letter, so that string must be non-null there.
     * After that branch, a row is also checked when mySelectList holds its letter, in every mode.
     */
    private void loadOptions() {
        OptionClickListener listener = new OptionClickListener();

        String optionA = tiMu.getA();
        // For a judge question the A and B rows show fixed labels, and the question's own A and B
        // text is not used.
        if (isJudge()) {
            optionA = "对";
        }
        final OptionLayout layoutA = new OptionLayout(getContext(), "A");
        layoutA.loadData(optionA);
        optionsContainer.addView(layoutA);

        // Clearing the listener makes the row read-only for the wrong-question and
        // finished-question modes.
        if (tikuType == Constants.MYCUOTI || tikuType == Constants.FINISHTI) {
            layoutA.setOnClickListener(null);
            if (tiMu.getMyDaAn().contains("A")) {
                layoutA.setChecked(true);
            }
        }else {
            layoutA.setOnClickListener(listener);
        }
        optionLayouts.add(layoutA);

        // This check sits outside the mode branch, so a letter already selected in this session
        // stays checked even in review modes.
        if (tiMu.mySelectList.contains("A")) {
            layoutA.setChecked(true);
        }


        String optionB = tiMu.getB();
        if (isJudge()) {
            optionB = "错";
        }
        final OptionLayout layoutB = new OptionLayout(getContext(), "B");
        layoutB.loadData(optionB);
        optionsContainer.addView(layoutB);
        if (tikuType == Constants.MYCUOTI || tikuType == Constants.FINISHTI) {
            layoutB.setOnClickListener(null);
            if (tiMu.getMyDaAn().contains("B")) {
                layoutB.setChecked(true);
            }
        }else {
            layoutB.setOnClickListener(listener);
        }
        optionLayouts.add(layoutB);

        if (tiMu.mySelectList.contains("B")) {
            layoutB.setChecked(true);
        }

        // Rows C to F exist only for non-judge questions, so a judge question never has more than
        // two rows.
        if (tiMu.getTiMuType() != TiMuTypeEnum.JUGDE) {
            String optionC = tiMu.getC();
            final OptionLayout layoutC = new OptionLayout(getContext(), "C");
            layoutC.loadData(optionC);
            optionsContainer.addView(layoutC);
            if (tikuType == Constants.MYCUOTI || tikuType == Constants.FINISHTI) {
                layoutC.setOnClickListener(null);
                if (tiMu.getMyDaAn().contains("C")) {
                    layoutC.setChecked(true);
                }
            }else {
                layoutC.setOnClickListener(listener);
            }
            optionLayouts.add(layoutC);

            if (tiMu.mySelectList.contains("C")) {
                layoutC.setChecked(true);
            }

            String optionD = tiMu.getD();
            final OptionLayout layoutD = new OptionLayout(getContext(), "D");
            layoutD.loadData(optionD);
            optionsContainer.addView(layoutD);
            if (tikuType == Constants.MYCUOTI || tikuType == Constants.FINISHTI) {
                layoutD.setOnClickListener(null);
                if (tiMu.getMyDaAn().contains("D")) {
                    layoutD.setChecked(true);
                }
            }else {
                layoutD.setOnClickListener(listener);
            }
            optionLayouts.add(layoutD);

            if (tiMu.mySelectList.contains("D")) {
                layoutD.setChecked(true);
            }

            String optionE = tiMu.getE();
            // E and F are optional options, and an empty text means that option does not exist for
            // this question.
            if (!isEmpty(optionE)) {
                final OptionLayout layoutE = new OptionLayout(getContext(), "E");
                layoutE.loadData(optionE);
                optionsContainer.addView(layoutE);
                if (tikuType == Constants.MYCUOTI || tikuType == Constants.FINISHTI) {
                    layoutE.setOnClickListener(null);
                    if (tiMu.getMyDaAn().contains("E")) {
                        layoutE.setChecked(true);
                    }
                }else {
                    layoutE.setOnClickListener(listener);
                }
                optionLayouts.add(layoutE);

                if (tiMu.mySelectList.contains("E")) {
                    layoutE.setChecked(true);
                }
            }

            String optionF = tiMu.getF();
            if (!isEmpty(optionF)) {
                final OptionLayout layoutF = new OptionLayout(getContext(), "F");
                layoutF.loadData(optionF);
                optionsContainer.addView(layoutF);
                if (tikuType == Constants.MYCUOTI || tikuType == Constants.FINISHTI) {
                    layoutF.setOnClickListener(null);
                    if (tiMu.getMyDaAn().contains("F")) {
                        layoutF.setChecked(true);
                    }
                }else {
                    layoutF.setOnClickListener(listener);
                }
                optionLayouts.add(layoutF);

                if (tiMu.mySelectList.contains("F")) {
                    layoutF.setChecked(true);
                }
            }

        }
    }


    /**
     * title here is only a tag choosing the ring: "anLi" drives the case ring and any other value
     * drives the content ring. Below 100 the ring shows the progress, and at 100 it is hidden. A
     * plain WebViewClient keeps any navigated link inside this view instead of passing it to
     * another app.
     */
    private void loadWebViewData(WebView webView, String htmlData, final String title) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    if (title.equals("anLi")) {
                        progressAnLi.setVisibility(View.GONE);
                    } else {
                        progressContent.setVisibility(View.GONE);
                    }

                } else {
                    if (title.equals("anLi")) {
                        progressAnLi.setProgress(newProgress);
                    } else {
                        progressContent.setProgress(newProgress);
                    }
                }

            }
        });
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Text autosizing is only available from KitKat (API 19) on, so older devices fall back to
        // the normal layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // The HTML is loaded as it is, not as a URL, so '%' and '#' in it stay; its encoding is UTF-8.
        webView.loadDataWithBaseURL(null, getHtmlData(htmlData), "text/html", "utf-8", null);
    }

    /**
     * Wraps a body fragment in a full page. The viewport is fixed to the device width with zoom
     * disabled, and images are capped at 100% width so a wide picture scales down instead of
     * overflowing.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }


    /**
     * Stores every value in the argument bundle so the fragment can be recreated by the system and
     * still find its question in initDataAndView.
     */
    public static Fragment newInstance(int position, int count, TiMu timu, String title,int tikuType) {
        ZuoTiFragment fragment = new ZuoTiFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("timu", timu);
        bundle.putInt("position", position);
        bundle.putInt("count", count);
        bundle.putInt("type", tikuType);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isSingle() {
        return tiMu.getTiMuType() == TiMuTypeEnum.SINGLE;
    }

    private boolean isMulti() {
        return tiMu.getTiMuType() == TiMuTypeEnum.MULTI;
    }

    private boolean isJudge() {
        return tiMu.getTiMuType() == TiMuTypeEnum.JUGDE;
    }

    /**
     * Shared by every clickable row; it keeps tiMu.mySelectList and the correct flag in step with
     * the checked rows.
     */
    class OptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            OptionLayout view = (OptionLayout) v;
            String option = view.getOption();
            // Single-choice and judge questions behave the same way. Tapping the checked row does
            // nothing; tapping another row unchecks all rows, leaves the selection list holding
            // only this letter, and sets the flag by comparing that letter with the whole answer
            // string, e.g. answer "B" and tap B gives the correct value.
            if (!isMulti()) {
                if (!view.isChecked()) {
                    for (OptionLayout layout : optionLayouts) {
                        layout.setChecked(false);
                    }
                    tiMu.mySelectList.clear();
                    tiMu.mySelectList.add(option);
                    view.setChecked(true);
                    tiMu.setIsCorrect(tiMu.getDaAn().equals(tiMu.mySelectList.get(0)) ? "对" : "错");
                }
            } else {
                // Multiple choice toggles the tapped row, adds or removes its letter, and then
                // re-grades the whole selection after every tap.
                boolean checked = view.isChecked();
                if (checked) {
                    if (tiMu.mySelectList.contains(option)) {
                        tiMu.mySelectList.remove(option);
                    }
                } else {
                    tiMu.mySelectList.add(option);
                }
                view.setChecked(!checked);
                tiMu.setIsCorrect(isCorrect(tiMu.mySelectList, tiMu.getDaAn()) ? "对" : "错");
            }
        }
    }

    /**
     * Correct only when the selection size equals the answer length and the per-letter matches add
     * up to that length, so order does not matter. With answer "ABD", selection [D, A, B] gives 3
     * matches and is correct, while [A, B, C] gives 2 and is wrong. An empty or null selection is
     * wrong.
     */
    private boolean isCorrect(List<String> myDaAnList, String correctDaAn) {
        if (myDaAnList == null || myDaAnList.size() == 0)
            return false;
        boolean myResult = true;
        char[] c=correctDaAn.toCharArray();
        if(c.length==myDaAnList.size()){
            int count=0;
            for(int i=0;i<myDaAnList.size();i++){
                String str=myDaAnList.get(i);
                for(char ch:c){
                    if(str.equals(String.valueOf(ch))){
                        count++;
                    }
                }
            }
            if(count!=c.length){
                myResult=false;
            }
        }else{
            myResult=false;
        }
        return myResult;
    }
}
