/*
 * Launch screen that does its network work in GetVersionTask. The task first registers a random
 * device id with the server if none is saved, then fetches the remote version info into the
 * version field. Back on the main thread it compares the remote version code with the installed
 * one. It either asks whether to update or goes straight to Main_Ac, and every path that leaves
 * this screen also finishes it. version is written on the background thread and read only
 * afterwards, in CompareVersion and in the update dialog.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import java.io.IOException;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

import norsaro.entity.VersionInfo;
import norsaro.pojo.UpdateVersion;

public class Index_Ac extends Activity {
    public static String UserName="";
    public static Intent index_intent;
    /**
     * Name of the private preferences file; USERID is the key under which the registered UUID is
     * kept.
     */
    private static final String SETTING_INFOS="SETTING_Infos";
    private static final String USERID="USERID";
    /**
     * Base address for the registration GET; HttpGetUUID appends the query string to it.
     */
    private static final String NORSARO_URL = "http://www.scenic-tickets.example/member/MobilePhoneClient.aspx";
    public static String strDate ;
    public static String strFrom ;
    public static String strEnd;

    //服务器后台数据异常
    private static final String NETDATE_ERROR="服务器后台数据异常";
    //网络正常
    private static final String NETWORK_SUCCESS="网络正常";
    //网络异常
    private static final String NETWORK_ERROR="网络异常";

    /**
     * Filled by getVersion on the task's thread and read after onPostExecute starts, for the
     * version code and the name passed to UpdateService.
     */
    private VersionInfo version;

    TextView updateInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to stay above
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  // 去除标题栏
        setContentView(R.layout.index);
        // ReadXML, whose HttpGetUUID blocks until its request returns, runs in GetVersionTask.
        new GetVersionTask().execute();

    }
    /**
     * Only a missing or empty saved id leads to registration; once an id is stored, later launches
     * skip the network call.
     */
    public void ReadXML(){
        SharedPreferences sharedPreferences=getSharedPreferences(SETTING_INFOS,Context.MODE_PRIVATE);
        String userid=sharedPreferences.getString(USERID,"");
        if(userid==null||userid==""){ //未保存用户ID时，生成UUID提交到服务器，返回1则保存到本机
            HttpGetUUID() ;
        }
    }
    /**
     * A new random UUID is made on every call. It is saved only when the server answers 200 with a
     * body of exactly "1", so any other answer or a thrown exception saves nothing, and the next
     * launch tries again with a fresh UUID.
     */
    public void HttpGetUUID(){
        UUID uuid=UUID.randomUUID();
        // For example "?UUID=<random uuid>&type=1" is appended to NORSARO_URL.
        String url=NORSARO_URL+"?UUID="+uuid.toString()+"&type=1";
        HttpGet httpRequest=new HttpGet(url);
        try{
            HttpClient httpclient=new DefaultHttpClient();
            HttpResponse httpResponse=httpclient.execute(httpRequest);
            //请求和响应都成功了
            if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
                //获得响应信息
                String strReturn=EntityUtils.toString(httpResponse.getEntity());

                // Calling equals on the literal keeps a null body from throwing.
                if("1".equals(strReturn)){
                    //保存用户ID信息：
                    SharedPreferences settings =getSharedPreferences(SETTING_INFOS, Context.MODE_PRIVATE);
                    // commit() writes synchronously, which is acceptable here because this runs on
                    // the background thread.
                    settings.edit().putString(USERID, uuid.toString()).commit();
                }
            }
        }
        catch(Exception e){

        }
    }

    /**
     * Returns true only when the remote code is greater than the installed versionCode. For
     * example, remote "12" against local 11 gives true, while an empty remote code leaves 0 and
     * gives false.
     */
    private boolean CompareVersion(){
        boolean flag = false;
        int remoterVersionCode = 0;
        PackageManager manager =getPackageManager();
        try {
            if(!version.getVersionCode().equals("")){
                remoterVersionCode = Integer.valueOf(version.getVersionCode());
            }
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            int localVersionCode = info.versionCode;

            if (remoterVersionCode > localVersionCode) {
                flag = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Both buttons open Main_Ac and close this screen, and the dialog can't be dismissed without one
     * of them. "更新" first starts UpdateService with the remote version name.
     */
    private void UpdateVersion(){
        new AlertDialog.Builder(this).setTitle("更新提示").setMessage("发现新版本，建议立即更新使用").setCancelable(false)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent updateIntent = new Intent(Index_Ac.this,
                                UpdateService.class);
                        // UpdateService receives the remote version name under the key
                        // "VersionName".
                        updateIntent.putExtra("VersionName",
                                version.getVersionName());
                        startService(updateIntent);

                        Intent intent =new Intent();
                        intent.setClass(Index_Ac.this, Main_Ac.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("下次再说",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Intent intent =new Intent();
                                intent.setClass(Index_Ac.this, Main_Ac.class);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
    }

    /**
     * doInBackground runs registration and then the version fetch in that order, both off the main
     * thread; onPostExecute decides where to go next.
     */
    class GetVersionTask extends AsyncTask<Void,Void,String>{

        @Override
        protected String doInBackground(Void... params) {
            ReadXML();
            return getVersion();
        }

        @Override
        protected void onPostExecute(String result) {

            Intent intent_index=new Intent();

            intent_index.setClass(Index_Ac.this,Main_Ac.class);
            // These == checks compare references and work only because getVersion returns these
            // same constant objects. Both error results go straight to Main_Ac.
            if(result== NETWORK_ERROR){
                startActivity(intent_index);
                finish();
            }else if(result== NETDATE_ERROR){
                startActivity(intent_index);
                finish();
            }else if (result == NETWORK_SUCCESS){
                // The update prompt is reached only on success; in that branch finish() is left to
                // the dialog's buttons.
                if(CompareVersion()){
                    UpdateVersion();//询问用户是否更新
                }else{
                    startActivity(intent_index);
                    finish();
                }
            }
        }

    }

    /**
     * Runs on the GetVersionTask background thread, after ReadXML. A parse error maps to
     * NETDATE_ERROR and an I/O error to NETWORK_ERROR.
     */
    private String getVersion(){
        try{
            version = UpdateVersion.getVersionInfo();
        }catch(ParserConfigurationException e){
            e.printStackTrace();
        }catch (org.xml.sax.SAXException e) {
            return NETDATE_ERROR;
        }catch (IOException e) {
            return NETWORK_ERROR;
        }
        return NETWORK_SUCCESS;
    }


}
