/*
 * Builds a panel listing the user's past top-ups, fetched one page at a time as the user scrolls
 * to the bottom. setupList attaches RecordAdapter, installs a scroll listener and loads page 1.
 * Each successful response appends its rows to records and refreshes the adapter. The scroll
 * listener advances page, while loadRecords rolls page back on failure and marks the last page.
 */
package teltario.window;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ChargeRecordResult;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import teltario.util.ApiClient;
import teltario.util.AppUtils;

class ChargeRecordWindow implements View.OnClickListener {
    private static ChargeRecordWindow instance;
    private LayoutInflater inflater;
    /**
     * Static, so each constructor overwrites it, and createWindow returns the newest one.
     */
    private static LinearLayout windowView;
    private Context context;
    private ListView listView;
    private RecordAdapter adapter;
    private RelativeLayout emptyView;
    /**
     * Appended to page by page and never cleared during this window's lifetime.
     */
    private List<ChargeRecordResult.DataBean> records=new ArrayList<>();
    private int page=1;
    private boolean lastPageReached=false;
    ChargeRecordWindow(Context context) {
        this.context=context;
        this.inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowView= (LinearLayout)this.inflater.inflate(MResource.getIdByName(this.context,"layout","window_charge_record"),null);
        AppUtils.setupTitleBar(this.context,windowView,"",this);
        setupList();
    }

    /**
     * Both branches build a new ChargeRecordWindow; the else branch first drops the old static
     * references.
     */
    public static LinearLayout createWindow(Context context){
        if (windowView==null){
            instance=new ChargeRecordWindow(context);
        } else {
            instance=null;
            windowView=null;
            instance=new ChargeRecordWindow(context);
        }
        return windowView;
    }

    /**
     * Sends the current page as a string from a worker thread; onPostExecute then handles the
     * result on the main thread.
     */
    private void loadRecords(){
        new AsyncTask<Void, Void, ChargeRecordResult>() {
            @Override
            protected ChargeRecordResult doInBackground(Void... voids) {
                return ApiClient.getInstance(context).getPayRecords(page+"");
            }

            @Override
            protected void onPostExecute(ChargeRecordResult result) {
                // Only the code "1" counts as success.
                if (result!=null&&result.getCode().equals("1")){
                    // An empty first page shows emptyView instead of rows. An empty later page
                    // still goes through addAll, which adds nothing.
                    if (page==1&&result.getData().size()==0){
                        listView.setEmptyView(emptyView);
                        return;
                    }
                    records.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                    // For example, with total_page 4, the response for page 4 sets
                    // lastPageReached, so the next scroll to the bottom only shows a toast.
                    if (page==result.getTotal_page()){
                        lastPageReached=true;
                    }
                } else if (page>1){
                    page--;
                }
            }
        }.execute();
    }

    private void setupList(){
        listView = windowView.findViewById(MResource.getIdByName(context, "", "charge_list"));
        this.adapter=new RecordAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll when the last row is visible, and cleared after each load attempt or
            // toast.
            boolean scrollToEnd=false;
            long eventTime;
            long lastEventTime;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                eventTime=System.currentTimeMillis();
                // lastEventTime changes only when a load or toast fires, so with lastEventTime at
                // 0 the first stop always passes the 2000 ms gap. A stop 1500 ms after the last
                // trigger is ignored.
                double timeGap=eventTime-lastEventTime;
                if (scrollToEnd&&scrollState==SCROLL_STATE_IDLE&&timeGap>2000){//滑到底部且停止滚动时加载下一页，2秒内不重复触发
                    if (!lastPageReached){
                        page++;
                        loadRecords();
                    }else{//提示已经到最后一页了
                        Toast.makeText(context, "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    scrollToEnd=false;
                    lastEventTime=eventTime;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible row is the last row; for example, rows 10 to 14
                // visible out of 15. An empty list never counts.
                if (firstVisibleItem+visibleItemCount==totalItemCount&&totalItemCount>0){
                    scrollToEnd=true;
                }
            }
        });
        // emptyView is looked up before loadRecords is called, so the empty-first-page branch has
        // a view to show.
        emptyView=windowView.findViewById(MResource.getIdByName(context,"","rl_empty"));
        loadRecords();
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==MResource.getIdByName(context,"","back")){
            HomeWindow.removeTopPanel();
        }
        if (view.getId()==MResource.getIdByName(context,"","close")){
            HomeWindow.hideAndNotify();
        }
    }

    class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
        // A row is inflated only when no recycled view is passed in. All three text fields are
        // rewritten on every call, so reused rows show no stale values.
        if (view==null)
            view= ViewGroup.inflate(context,
                    MResource.getIdByName(context,"layout","window_charge_record_item"),null);
            TextView timeTV=view.findViewById(MResource.getIdByName(context,"","time"));
            TextView typeTV=view.findViewById(MResource.getIdByName(context,"","type"));
            TextView moneyTV=view.findViewById(MResource.getIdByName(context,"","money"));
            timeTV.setText(records.get(i).getD());
            typeTV.setText(records.get(i).getPaytype());
            // Truncates down to two decimals: 12.349 gives 1234.8999 after multiplying by 100,
            // floor gives 1234, and dividing by 100 gives 12.34.
            moneyTV.setText(Math.floor(records.get(i).getB().doubleValue()*100)/100+"");
            return view;
        }
    }
}
