/*
 * Paged list of scenic spots for the travel name and city passed in the launching intent. A button
 * press or onCreate sets nPageIndex first and then starts GetScenerySpotTask. Its getData call
 * fetches that page, drops the header row holding PageCount and caches the rest in mapAllPic under
 * the page number. onPostExecute copies the cached page into data, and showData attaches a
 * MyAdapter that reads data directly. Pages already cached are shown again without a request.
 * nPageShown remembers the last page displayed so that a failed fetch can restore the index and
 * buttons. Tapping a row sends its fields to JIntroduce_Ac.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.entity.Ticket;
import norsaro.pojo.ActivityUtil;
import norsaro.pojo.WebGetForScenerySpot;

public class JListShow_Ac extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Intent intentReceive;
    private Intent intentSend;
    private ImageButton btnBack;
    private static final String NETDATE_ERROR = "服务器后台数据异常";
    private static final String NETWORK_SUCCESS = "网络正常";
    private static final String NETWORK_ERROR = "网络异常";
    /**
     * Rows of the page on screen. MyAdapter and onItemClick both index this field, so it is only
     * ever replaced by a whole cached page.
     */
    private List<Map<String,Object>> data;
    /**
     * Changed before each fetch or cache lookup, so during a request it holds the page being asked
     * for, not the one on screen.
     */
    private int nPageIndex = 1; //当前页面的索引默认为1
    /**
     * Stays -1 until a fetch succeeds. checkButton treats any value of 1 or less as a single page
     * and hides both buttons.
     */
    private int nPageTotal = -1; //页面总数
    private int nPageShown = 1; //列表正在显示的页
    private ListView listview = null;
    private ImageButton btnUp = null;
    private ImageButton btnNext = null;
    /**
     * Loading dialog, shown before each fetch and cancelled at the end of onPostExecute whatever
     * the result.
     */
    private AlertDialog dialog = null;
    /**
     * Built once by initRequestParams, ending in "&PageIndex=" so that getData can append the page
     * number. Because that method appends with +=, it must run only once.
     */
    private String strRequestParams = "";
    private ActivityUtil aUtil = new ActivityUtil(this);
    public static final String URL="http://www.scenic-tickets.example/scenery/MobileTravelSearch.aspx";  //景点查询地址

    /**
     * Page cache keyed by the page number as a string, for example "2". Entries are added after
     * successful fetches and never removed here, so paging back to a cached page needs no request.
     */
    private Map<String, List<Map<String, Object>>> mapAllPic = new HashMap<String, List<Map<String, Object>>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleAndFlag();
        // setTitleAndFlag has to run before setContentView. init must come before
        // initRequestParams, because init sets intentReceive.
        setContentView(R.layout.jshowlist);
        init();
        initRequestParams();
        dialog = aUtil.initDialogForShowAc(R.layout.loding);
        dialog.show();
        new GetScenerySpotTask().execute();
    }

    /*-----------------------------------------*/
    //方 法 名: setTitleAndFlag                //
    //功    能: 设置标题及标志                 //
    //参 数 表:                                //
    //返 回 值: 无                             //
    /*-----------------------------------------*/
    public void setTitleAndFlag() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);      //设置全屏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  // 去除标题栏
    }

    /*-----------------------------------------*/
    //方 法 名: init                           //
    //功    能: 初始化                         //
    //参 数 表:                                //
    //返 回 值: 无                             //
    /*-----------------------------------------*/
    private void init() {
        listview = (ListView) findViewById(R.id.jd_listview);
        btnUp    = (ImageButton) findViewById(R.id.btn_jd_left);
        btnNext  = (ImageButton) findViewById(R.id.btn_jd_right);
        btnBack = (ImageButton) findViewById(R.id.btn_jd_backs);
        intentReceive = getIntent();
        intentSend = new Intent();
        // One intent is reused for every tapped row; each tap overwrites all of its extras before
        // starting the next screen.
        intentSend.setClass(JListShow_Ac.this,JIntroduce_Ac.class);
        btnUp.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    //获得传递的值并组装到请求参数
    public void initRequestParams(){
        String travelName = intentReceive.getStringExtra("travelName");
        String cityName  = intentReceive.getStringExtra("cityName");
        try {
            // Both values are URL-encoded as UTF-8, so "a b" becomes "a+b". The result has the
            // form "?TravelName=...&CityName=...&PageIndex=".
            strRequestParams += "?TravelName=" + URLEncoder.encode(travelName, "utf-8") +"&CityName=" + URLEncoder.encode(cityName, "utf-8")+ "&PageIndex=";

            Log.v("====request:",strRequestParams);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /*-----------------------------------------*/
    //方 法 名: onClick                        //
    //功    能: 返回或翻页                     //
    //参 数 表: View v                         //
    //返 回 值: void                           //
    /*-----------------------------------------*/
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_jd_backs:
                finish();
                break;
            case R.id.btn_jd_left:
                // checkButton disables this button on page 1, so the decremented index stays at 1
                // or more.
                this.nPageIndex = nPageIndex - 1;
                // The key is built exactly as getData builds it when it stores a page.
                boolean isMapMissing_L = mapAllPic.get(this.nPageIndex + "") == null;
                if (!isMapMissing_L) {
                    this.data = mapAllPic.get(this.nPageIndex + "");
                    showData();
                } else {
                    // On a cache miss the fetch uses the new index. If it fails, onPostExecute
                    // puts back nPageShown.
                    dialog.show();
                    new GetScenerySpotTask().execute();
                }
                break;
            case R.id.btn_jd_right:
                // checkButton disables this button on the last page, so the index does not go past
                // nPageTotal.
                this.nPageIndex = nPageIndex + 1;
                boolean isMapMissing_R = mapAllPic.get(this.nPageIndex + "") == null;
                if (!isMapMissing_R) {
                    this.data = mapAllPic.get(this.nPageIndex + "");
                    showData();
                } else {
                    dialog.show();
                    new GetScenerySpotTask().execute();
                }
                break;
        }
    }

    /*-----------------------------------------*/
    //方 法 名: getData                        //
    //功    能: 获取当前页数据并缓存           //
    //参 数 表:                                //
    //返 回 值: String                         //
    /*-----------------------------------------*/
    private String getData() {
        List<Map<String, Object>> listObj;
        try {
            // The page number is appended to the prepared parameters, for example
            // "...&PageIndex=2".
            listObj = WebGetForScenerySpot.getMapInfo(URL,strRequestParams + nPageIndex);
            // The first element is treated as a header that carries PageCount, not as a spot. A
            // missing count counts as 0, which makes checkButton hide both buttons.
            String strPageCount = (String) listObj.get(0).get("PageCount"); //总页数
            strPageCount = strPageCount == null ? "0" : strPageCount;
            this.nPageTotal = Integer.parseInt(strPageCount);
            // With the header removed, the remaining rows line up one to one with list positions.
            listObj.remove(0);
            /*---------------------------------------*/
            // Runs on the background thread. Only successful fetches reach this line; data, which the
            // list's adapter reads, is set from the cache on the main thread in onPostExecute.
            mapAllPic.put(nPageIndex + "", listObj);

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (org.xml.sax.SAXException e) {
            return NETDATE_ERROR;
        } catch (IOException e) {
            return NETWORK_ERROR;
        }
        return NETWORK_SUCCESS;
    }

    /*-----------------------------------------*/
    //方 法 名: showData                       //
    //功    能: 显示数据                       //
    //参 数 表: 无                             //
    //返 回 值: 无                             //
    /*-----------------------------------------*/
    private void showData() {
        // nPageShown is updated even when the page turns out to be empty, and checkButton follows
        // the current index.
        nPageShown = nPageIndex;
        checkButton();
        // For a null or empty page the toast is shown and no new adapter is set.
        if (data == null || data.size() == 0) {
            Toast.makeText(this, "对不起，没有您要的数据！", Toast.LENGTH_LONG).show();
        } else {
            /*---------------------------------------*/
            MyAdapter adapter = new MyAdapter(this);
            listview.setAdapter(adapter);
            /*---------------------------------------*/
        }
    }

    //用来将可用于传送的数据设置给一个子界面----//
    //事件列表监听
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        // The position is an index into data, matching how MyAdapter.getView builds each row.
        intentSend.putExtra("Name",(String)data.get(position).get("Name"));
        //将Drawable转换为byte[]
        BitmapDrawable bd=(BitmapDrawable)data.get(position).get("Img");
        Bitmap bitmap=bd.getBitmap();
        intentSend.putExtra("Img",Bitmap2Bytes(bitmap));
        intentSend.putExtra("Note",(String)data.get(position).get("Note"));
        intentSend.putExtra("StorePrice",(String)data.get(position).get("StorePrice"));
        intentSend.putExtra("PresentPrice",(String)data.get(position).get("PresentPrice"));
        Bundle bundle=new Bundle();
        // The list is wrapped in a Bundle under "Tickets", and that Bundle is put under "Tickets"
        // again; JIntroduce_Ac unpacks both levels with that key.
        ArrayList<Ticket> tickets=(ArrayList<Ticket>)data.get(position).get("Tickets");
        bundle.putParcelableArrayList("Tickets",tickets);
        intentSend.putExtra("Tickets",bundle);
        startActivity(intentSend);
    }

    //Bitmap到字节数组的使用
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100; JPEG has no alpha channel, so any transparency is lost.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**--------------------------------------------*/

    //后台获取数据
    class GetScenerySpotTask extends AsyncTask<Void, Void, String>  {
        @Override
        protected  String doInBackground(Void... params) {
            // getData runs on the task's thread and writes nPageTotal and the cache from there;
            // data itself is only set in onPostExecute.
            return getData();
        }
        @Override
        protected void onPostExecute(String result) {
            // The == checks rely on getData returning these exact constants. Both error results
            // hide the paging buttons, unless a page is shown: then its index and buttons return.
            if(result == NETWORK_ERROR){
                btnUp.setEnabled(false);
                btnUp.setVisibility(View.INVISIBLE);
                btnNext.setEnabled(false);
                btnNext.setVisibility(View.INVISIBLE);
                Toast.makeText(JListShow_Ac.this, "网络异常", Toast.LENGTH_LONG).show();
            }else if(result == NETDATE_ERROR){
                btnUp.setEnabled(false);
                btnUp.setVisibility(View.INVISIBLE);
                btnNext.setEnabled(false);
                btnNext.setVisibility(View.INVISIBLE);
                Toast.makeText(JListShow_Ac.this, "网络异常", Toast.LENGTH_LONG).show();
            }else{
                // The page comes from the cache. It is null if getData finished without storing
                // it.
                data = mapAllPic.get(nPageIndex + "");
                showData();
            }
            if (result != NETWORK_SUCCESS && data != null) {
                // For example, while page 2 is shown, pressing next sets the index to 3. If that
                // fetch fails, the index returns to 2 and the buttons are set for page 2 again.
                nPageIndex = nPageShown;
                checkButton();
            }
            // This runs in every branch, so the loading dialog never stays open after a fetch.
            dialog.cancel();
        }
    }

    /**
     * Reads the enclosing activity's data field on every call rather than keeping its own copy, so
     * the count and the rows follow whatever page data holds.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A row view is inflated only when no recycled view is offered. Its three children are
            // looked up once and kept in a ViewHolder on the tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listoftravel, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.img.setImageDrawable((BitmapDrawable)data.get(position).get("Img"));
            holder.title.setText((String)data.get(position).get("Name"));
            // The line shows a fixed label followed by the row's "OperateDate" value.
            holder.info.setText("营业时间 ："+(String)data.get(position).get("OperateDate"));

            return convertView;
        }
    }

    /**
     * Holds the three child views of one list row, attached to the row through its tag.
     */
    public  final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView info;
    }

    /*-----------------------------------------*/
    //方 法 名: checkButton                    //
    //功    能: 根据页数切换上一页或者下一页的可用状态与背景
    //参 数 表:                                //
    //返 回 值: void                           //
    /*-----------------------------------------*/
    public void checkButton() {
        // Say nPageTotal is 5: index 1 shows only next, index 5 shows only previous, and index 3
        // shows both. A total of 1, 0 or -1 hides both, and that check comes first.
        if (nPageTotal <= 1) {
            btnUp.setEnabled(false);
            btnUp.setVisibility(View.INVISIBLE);
            btnNext.setEnabled(false);
            btnNext.setVisibility(View.INVISIBLE);
        } else if (nPageIndex == 1) {
            btnUp.setEnabled(false);
            btnUp.setVisibility(View.INVISIBLE);
            btnNext.setEnabled(true);
            btnNext.setVisibility(View.VISIBLE);
        } else if (nPageIndex == nPageTotal) {
            btnNext.setEnabled(false);
            btnNext.setVisibility(View.INVISIBLE);
            btnUp.setEnabled(true);
            btnUp.setVisibility(View.VISIBLE);
        } else {
            btnUp.setEnabled(true);
            btnUp.setVisibility(View.VISIBLE);
            btnNext.setEnabled(true);
            btnNext.setVisibility(View.VISIBLE);
        }
    }
}
