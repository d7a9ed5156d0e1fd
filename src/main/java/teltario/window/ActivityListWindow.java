/*
 * Builds a panel that lists posts fetched from the server and opens a web panel for whichever one
 * is tapped. createWindow runs the constructor, which inflates the layout, wires the title bar to
 * onClick, attaches ActivityAdapter to the list and starts one background fetch for the current
 * page, which starts at 1. When the fetch returns, its items are appended to activities and the
 * adapter is told to redraw. The static windowView and instance are replaced on every createWindow
 * call, so only the most recent panel is held here. Back and close clicks are passed to
 * HomeWindow.
 */
package teltario.window;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

import teltario.util.ApiClient;
import teltario.util.AppUtils;

public class ActivityListWindow implements View.OnClickListener {
    private static ActivityListWindow instance;
    private LayoutInflater inflater;
    /**
     * Static, so it is shared by every instance and overwritten by each constructor; createWindow
     * returns it right after construction.
     */
    private static LinearLayout windowView;
    private Context context;
    private ListView listView;
    private ActivityAdapter adapter;
    /**
     * Set once a response reports its current page as equal to its total page count.
     */
    private boolean lastPageReached=false;
    private int page=1;
    /**
     * Backing list for ActivityAdapter; fetched items are appended and never cleared during this
     * window's lifetime.
     */
    private List<ActivityResult.ListsBean> activities=new ArrayList<>();
    /**
     * The order of steps matters: windowView must be inflated before setupList looks up the list
     * inside it, and setupList must create the adapter before loadActivities' result calls
     * notifyDataSetChanged on it.
     */
    ActivityListWindow(Context context) {
        this.context=context;
        this.inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowView= (LinearLayout)this.inflater.inflate(MResource.getIdByName(this.context,"layout","window_activity"),null);
        AppUtils.setupTitleBar(this.context,windowView,"",this);
        setupList();
        loadActivities();
    }


    /**
     * Both branches end by building a fresh ActivityListWindow; the else branch only clears the
     * old static references first. The view returned is the one the new constructor assigned.
     */
    public static LinearLayout createWindow(Context context){
        if (windowView==null){
            instance=new ActivityListWindow(context);
        } else {
            instance=null;
            windowView=null;
            instance=new ActivityListWindow(context);
        }
        return windowView;
    }

    /**
     * The network call runs on an AsyncTask worker thread, and the result is handled in
     * onPostExecute on the main thread, where the adapter and Toast may be touched. page is sent
     * as a string, so page 1 becomes "1".
     */
    private void loadActivities(){
        new AsyncTask<Void, Void, ActivityResult>() {
            @Override
            protected ActivityResult doInBackground(Void... voids) {
                return ApiClient.getInstance(context).getNewsList(page+"");
            }

            @Override
            protected void onPostExecute(ActivityResult result) {
                super.onPostExecute(result);
                // A null result, a null list or an empty list all take the toast branch and leave
                // activities unchanged.
                if (result==null|| result.getLists()==null||result.getLists().size()<=0){
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                } else{
                    activities.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    // Example: now_page 3 with total_page 3 marks the last page, while 2 of 3 does
                    // not.
                    if (result.getNow_page()==result.getTotal_page()){
                        lastPageReached=true;
                    }
                }
            }
        }.execute();
    }

    private void setupList(){
        listView = windowView.findViewById(MResource.getIdByName(context, "", "activity_list"));
        this.adapter=new ActivityAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes activities directly, matching getItem. The tag and url of that
                // post go to WebWindow.show, and the panel it returns is given to
                // HomeWindow.addPanel.
                HomeWindow.addPanel(WebWindow.
                        show(context, activities.get(position).getTag(),activities.get(position).getUrl()));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both ids are resolved by name on every click; a view that matches neither id does
        // nothing.
        if (view.getId()==MResource.getIdByName(context,"","back")){
            HomeWindow.removeTopPanel();
        }
        if (view.getId()==MResource.getIdByName(context,"","close")){
            HomeWindow.hideAndNotify();
        }
    }

    class ActivityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return activities.size();
        }

        @Override
        public Object getItem(int i) {
            return activities.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view passed in is ignored.
            View v=ViewGroup.inflate(context,
                    MResource.getIdByName(context,"layout","activity_item"),null);
            ((TextView)v.findViewById(MResource.getIdByName(context,"","title")))
                    .setText(activities.get(i).getPost_title());
            TextView tagTv=v.findViewById(MResource.getIdByName(context,"","tag"));
            tagTv.setText(activities.get(i).getTag());
            int tagColor = 0;
            // Each known tag label gets its own fixed background tint. Any other label matches no
            // case and keeps the layout's own background. A null tag makes the String switch throw
            // a NullPointerException.
            switch (activities.get(i).getTag()) {
                case "活动公告":
                    tagColor = Color.rgb(29, 213, 230);
                    tagTv.setBackgroundTintList(ColorStateList.valueOf(tagColor));
                    break;
                case "新游上线":
                    tagColor = Color.rgb(255, 139, 139);
                    tagTv.setBackgroundTintList(ColorStateList.valueOf(tagColor));
                    break;
                case "更新维护":
                    tagColor = Color.rgb(105, 145, 199);
                    tagTv.setBackgroundTintList(ColorStateList.valueOf(tagColor));
                    break;
                case "VIP表":
                    tagColor = Color.rgb(42, 203, 175);
                    tagTv.setBackgroundTintList(ColorStateList.valueOf(tagColor));
                    break;
                case "游戏攻略":
                    tagColor = Color.rgb(255, 177, 99);
                    tagTv.setBackgroundTintList(ColorStateList.valueOf(tagColor));
                    break;
                case "游戏下架":
                    tagColor = Color.rgb(100, 100, 100);
                    tagTv.setBackgroundTintList(ColorStateList.valueOf(tagColor));
                    break;
                case "转游规则":
                    tagColor = Color.rgb(152, 101, 255);
                    tagTv.setBackgroundTintList(ColorStateList.valueOf(tagColor));
                    break;
            }
            ((TextView)v.findViewById(MResource.getIdByName(context,"","time")))
                    .setText(activities.get(i).getTime());
            return v;
        }
    }
}
