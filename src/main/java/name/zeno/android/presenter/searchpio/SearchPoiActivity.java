/*
 * Lets the user pick an address. Every change to the field sends a Baidu suggestion request, and
 * each answer rebuilds pois and the adapter rows in the same order, so a tapped list position
 * indexes pois directly. The request taken from the intent supplies the starting text and whether
 * the typed text may itself be picked; defaults are used when it is absent. Picking an entry
 * returns RESULT_OK with its PoiModel, and back returns RESULT_CANCELED. The suggestion search is
 * created in onCreate and destroyed in onDestroy.
 */
package name.zeno.android.presenter.searchpio;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

import name.zeno.android.presenter.Extra;
import name.zeno.android.presenter.ZActivity;
import name.zeno.android.third.baidu.PoiModel;

/**
 * Address search: places matching the typed text come from the Baidu suggestion search; when the
 * request allows it, the typed text itself is offered first. Picking an entry returns RESULT_OK
 * with its PoiModel (the typed text comes back as the address, with no name).
 */
public class SearchPoiActivity extends ZActivity {
    /**
     * Kept in step with the adapter rows by show; the item click handler depends on that index
     * match.
     */
    private final List<PoiModel> pois = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private SuggestionSearch search;
    private SearchPoiRequest request;
    private EditText input;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = Extra.getData(getIntent());
        // Without an extra, the defaults apply: the typed text cannot be picked, and the field
        // starts empty.
        if (request == null) request = new SearchPoiRequest();

        input = new EditText(this);
        input.setHint("搜索地址");
        input.setSingleLine();
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, Extra.setData(pois.get(position)));
            finish();
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        search = SuggestionSearch.newInstance();
        // The listener is registered before setText below, so the answer to the initial request is
        // received.
        search.setOnGetSuggestionResultListener(this::show);
        input.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                // Every edit sends a request with an empty city; answers arrive through show.
                search.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city(""));
            }
        });
        // setText fires afterTextChanged, so an initial search runs for the fill text, even when
        // it is empty.
        input.setText(request.fill == null ? "" : request.fill);
        input.setSelection(input.length());
    }

    private void show(SuggestionResult result) {
        pois.clear();
        String typed = input.getText().toString().trim();
        // The typed text is listed first only when the request allows it and it is non-blank after
        // trimming. It has no name, so its row shows the address alone.
        if (request.enableOriginInput && !typed.isEmpty()) {
            PoiModel own = new PoiModel();
            own.address = typed;
            pois.add(own);
        }
        if (result.getAllSuggestions() != null) {
            for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                PoiModel poi = new PoiModel();
                poi.name = info.key;
                poi.address = info.address;
                poi.city = info.city;
                // When pt is null, latitude and longitude keep PoiModel's default values.
                if (info.pt != null) {
                    poi.latitude = info.pt.latitude;
                    poi.longitude = info.pt.longitude;
                }
                pois.add(poi);
            }
        }
        List<String> lines = new ArrayList<>();
        // A suggestion with name "Central Park" and address "NY" shows as "Central Park\nNY"; the
        // typed-text entry has a null name and shows just its address.
        for (PoiModel poi : pois) lines.add(poi.name == null ? poi.address : poi.name + "\n" + poi.address);
        adapter.clear();
        adapter.addAll(lines);
    }

    @Override public void onBackPressed() {
        // Sets an explicit cancel with an empty intent before super finishes the activity.
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Guarded because search is assigned only partway through onCreate.
        if (search != null) search.destroy();
    }
}
