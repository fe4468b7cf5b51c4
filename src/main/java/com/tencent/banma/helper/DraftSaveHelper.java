/*
 * Stores, updates, deletes and reads back stamp drafts keyed by date through one shared
 * DraftRecordDao, converting between the editor's StampItemInfo list and a JSON string. saveDraft
 * turns the list into a title plus a Gson array of text and image entries via stampList2String,
 * then updates the row when findRecord finds the date and adds a new one otherwise. Every write
 * that succeeds posts a "draft_data_changed" event on the default EventBus so listeners can
 * refresh. string2StampList and draftSetMoreData parse the stored JSON back: the first into an
 * editor list headed by a title item, the second into a description and a cover image list.
 */
package com.tencent.banma.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.banma.Utils.Utils;
import com.tencent.banma.db.DraftRecordDao;
import com.tencent.banma.model.DraftRecordInfo;
import com.tencent.banma.model.MessageEventBus;
import com.tencent.banma.model.StampItemDetailBean;
import com.tencent.banma.model.StampItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class DraftSaveHelper {

    private static volatile DraftSaveHelper instance = null;
    /**
     * The DAO is set once, in the constructor, from the Context given to the first getInstance
     * call. The calls here pass only the date for find, update and delete, and pass the uid only
     * for add and findAll.
     */
    private DraftRecordDao dao = null;

    private DraftSaveHelper(Context context){
        if (null == dao){
            dao = DraftRecordDao.getInstance(context);
        }
    }

    /**
     * Lazy singleton with double-checked locking; once the instance exists, the Context argument
     * of later calls is ignored.
     */
    public static DraftSaveHelper getInstance(Context context){
        if (instance == null){
            synchronized (DraftSaveHelper.class){
                if (instance == null){
                    instance = new DraftSaveHelper(context);
                }
            }
        }
        return instance;
    }

    /*

    检查草稿是否存在

     */
    public boolean findRecord(String date){
        // saveDraft uses this result to choose between updating the row and inserting a new one.
        return dao.find(date);
    }

    /*

    保存草稿

     */
    public void saveDraft(String date, String projectId, String status, String gpsText, List<StampItemInfo> intentSaveList, String displaybool, String titlebackground, String tname) {

        // Nothing is saved when the date is empty, when the list is empty, or when there is no
        // title background, no title and no stamp content.
        if (!TextUtils.isEmpty(date)) { //有日期

            // A null or empty list returns before anything is serialized, so an empty editor never
            // reaches the DAO or overwrites a stored draft.
            if (intentSaveList == null || intentSaveList.size() == 0){
                return;
            }

            HashMap<String,String> newContentInfo = stampList2String(intentSaveList);

            if (newContentInfo == null || newContentInfo.size() == 0) {
                return;
            }

            // An empty item list serializes to "[]". Stripping the brackets leaves an empty
            // string, so a draft with no text or image items is stored only if it has a title or
            // title background.
            boolean flag = !Utils.isNullOrEmpty(titlebackground)
                    || !Utils.isNullOrEmpty(newContentInfo.get("title"))
                    || !Utils.isNullOrEmpty(newContentInfo.get("content").replace("[","").replace("]",""));

            if (flag){
                String passTitle = newContentInfo.get("title");
                String passcontent = newContentInfo.get("content");
                // Saving the same date twice inserts on the first call; the second call finds that
                // record and updates it, so one row per date is kept.
                if (findRecord(date)) {
                    updateDraftRecord(date, projectId, passTitle, passcontent, status, gpsText, displaybool, titlebackground, tname);
                } else {
                    saveDraftRecord(date, projectId, passTitle, passcontent, status, gpsText, displaybool, titlebackground, tname);
                }
            }
        }

    }

    /**
     * stampList 转成 json
     * @param saveList
     * @return
     */
    public HashMap<String,String> stampList2String(List<StampItemInfo> saveList){
        // Type 1 becomes a "text" entry carrying content, option, style, alignment and weight;
        // type 2 becomes an "img" entry carrying file, legend, temp index and option; type 0
        // supplies only the title; any other type is dropped.
        List<StampItemDetailBean> stampItemDetail = new ArrayList<>();
        String passTitle = "";
        for (StampItemInfo item : saveList){
            StampItemDetailBean stampItemDetailBean = new StampItemDetailBean();
            if (item.itemType == 1){
                stampItemDetailBean.setType("text");
                StampItemDetailBean.DataBean detailBean = new StampItemDetailBean.DataBean();
                detailBean.setContent(item.context);
                detailBean.setOption(item.option);
                detailBean.setStyle(item.style);
                detailBean.setTextAlign(item.textAlign);
                detailBean.setTextWeight(item.textWeight);
                stampItemDetailBean.setData(detailBean);
                stampItemDetail.add(stampItemDetailBean);
            }else if (item.itemType == 2){
                stampItemDetailBean.setType("img");
                StampItemDetailBean.DataBean detailBean = new StampItemDetailBean.DataBean();
                detailBean.setContent(item.imagefile);
                detailBean.setLegend(item.imagedis);
                detailBean.setImgTempIndex(item.imgTempIndex);
                detailBean.setOption(item.option);
                stampItemDetailBean.setData(detailBean);
                stampItemDetail.add(stampItemDetailBean);
            }else if(item.itemType == 0){
                // When several type-0 items are present, the last one wins as the title.
                passTitle = item.context;
            }
        }
        Gson gson = new Gson();
        // Entries keep list order. For example, [title "Trip", text "hi", image a.jpg] gives title
        // "Trip" and a two-entry array, the text entry first and the image second.
        String content = gson.toJson(stampItemDetail);
        HashMap<String,String> titleContentInfo = new HashMap<>();
        titleContentInfo.put("content",content);
        titleContentInfo.put("title",passTitle);
        return titleContentInfo;
    }

    /*

    保存草稿记录

     */
    public boolean saveDraftRecord(String date, String projectId, String title, String content, String status, String gpsText, String displaybool, String titlebackground, String tname) {
        // The record is tagged with the current user's uid, and the change event fires only when
        // the DAO reports success.
        boolean success = dao.add(UserInfoHelper.getInstance().getUid(), date, projectId, title, content, status, gpsText, displaybool, titlebackground, tname);
        if (success){
            sendUpdataDraftEvent();
        }
        return success;
    }

    /*

    删除草稿记录
    
     */
    public boolean deleteRecord(String date) {
        // A false result posts no event.
        boolean success = dao.delete(date);
        if (success){
            sendUpdataDraftEvent();
        }
        return success;
    }

    /*

    更新草稿记录

     */
    public boolean updateDraftRecord(String date, String projectId, String title, String content, String status, String gpsText, String displaybool, String titlebackground,String tname) {
        // Unlike saveDraftRecord, no uid is passed here; the row is matched by date.
        boolean success = dao.update(date, projectId, title, content, status, gpsText, displaybool, titlebackground,tname);
        if (success){
            sendUpdataDraftEvent();
        }
        return success;
    }

    /*

    获取所有草稿记录

     */
    public List<DraftRecordInfo> findAllDraft() {
        // Only the current uid is handed to the DAO for the listing.
        String uid = UserInfoHelper.getInstance().getUid();
        return dao.findAll(uid);
    }

    /*

    删除所有草稿记录
    
     */
    public int deleteAllDraft() {
        // An event is posted only when at least one row was removed; a count of zero stays silent.
        int count = dao.deleteAll();
        if (count > 0){
            sendUpdataDraftEvent();
        }
        return count;
    }

    /**
     * 发送更新草稿数量的事件
     */
    public void sendUpdataDraftEvent(){
        // Listeners match on receiveName alone; the event carries no other data.
        MessageEventBus bus = new MessageEventBus();
        bus.receiveName = "draft_data_changed";
        EventBus.getDefault().post(bus);
    }

    /**
     * 将草稿中的json格式图章转为List<StampItemInfo>
     * @param title
     * @return
     */
    public List<StampItemInfo> string2StampList(String title,String content,String displaybool){
        List<StampItemInfo> result = new ArrayList<>();
        // Null or empty content returns null rather than an empty list, so callers must check for
        // null.
        if (content == null || TextUtils.isEmpty(content)){
            return null;
        }
        Gson gson = new Gson();
        try {
            List<StampItemDetailBean> detailBeanList = new ArrayList<>();
            // Each array element is turned back into a string and parsed by Gson into
            // StampItemDetailBean. A JSONException here is only printed, and the still-empty
            // result list is returned.
            JSONArray detailArray = new JSONArray(content);
            for (int detailIndex=0,len=detailArray.length();detailIndex<len;detailIndex++){
                String detailItem = detailArray.get(detailIndex).toString();
                StampItemDetailBean itemDetail = gson.fromJson(detailItem,StampItemDetailBean.class);
                detailBeanList.add(itemDetail);
            }
            // A title item always goes first, even when the title is empty; in that case the item
            // is left as the constructor built it and displaybool is not copied.
            StampItemInfo recordInfo = new StampItemInfo(0,null);
            if (!Utils.isNullOrEmpty(title)){
                recordInfo.context = title;
                recordInfo.displaybool = displaybool;
            }
            result.add(0,recordInfo);
            if (detailBeanList != null && detailBeanList.size()>0){
                for (StampItemDetailBean detailItem:detailBeanList){
                    // The item is added even when its type is neither "text" nor "img", with
                    // nothing copied beyond what the constructor set. Text entries get back
                    // content, style, alignment and weight; image entries get back file and legend
                    // only.
                    StampItemInfo recordDetailItem = new StampItemInfo(1,null);
                    if (detailItem.getType().equals("text")){
                        recordDetailItem.itemType = 1;
                        recordDetailItem.context = detailItem.getData().getContent();
                        recordDetailItem.style = detailItem.getData().getStyle();
                        recordDetailItem.textAlign = detailItem.getData().getTextAlign();
                        recordDetailItem.textWeight = detailItem.getData().getTextWeight();
                    }else if (detailItem.getType().equals("img")){
                        recordDetailItem.itemType = 2;
                        // Empty content or legend leaves the constructor's value in place.
                        if (!TextUtils.isEmpty(detailItem.getData().getContent())){
                            recordDetailItem.imagefile = detailItem.getData().getContent();
                        }
                        if (!TextUtils.isEmpty(detailItem.getData().getLegend())){
                            recordDetailItem.imagedis = detailItem.getData().getLegend();
                        }
                    }
                    result.add(recordDetailItem);
                }
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }

        return result;
    }

    /**
     * 将草稿的内容解析为描述和封面图列表
     * @param item
     */
    public DraftRecordInfo draftSetMoreData(DraftRecordInfo item){

        List<String> coverList = new ArrayList<>();
        String content = item.content;

        Gson gson = new Gson();
        // Null or empty content makes the method return null instead of the record.
        if (content !=null && !TextUtils.isEmpty(content)){
            try {
                List<StampItemDetailBean> detailBeanList = new ArrayList<StampItemDetailBean>();
                JSONArray detailArray = new JSONArray(content);
                for (int detailIndex=0,len=detailArray.length();detailIndex<len;detailIndex++){
                    String detailItem = detailArray.get(detailIndex).toString();
                    StampItemDetailBean itemDetail = gson.fromJson(detailItem,StampItemDetailBean.class);
                    detailBeanList.add(itemDetail);
                }

                // The first non-empty text content becomes the description unless the record
                // already has one; every non-empty image content joins the cover list in array
                // order.
                if (detailBeanList != null && detailBeanList.size()>0){
                    for (StampItemDetailBean detailItem:detailBeanList){
                        if (detailItem.getType().equals("text")){
                            String detailTextContent = detailItem.getData().getContent();
                            if ((item.discription == null || TextUtils.isEmpty(item.discription)) &&
                                    (detailTextContent != null && !TextUtils.isEmpty(detailTextContent))){
                                item.discription = detailTextContent;
                            }
                        }else if (detailItem.getType().equals("img")){
                            String detailTextContent = detailItem.getData().getContent();
                            if (detailTextContent != null && !TextUtils.isEmpty(detailTextContent)){
                                coverList.add(detailTextContent);
                            }
                        }

                    }
                    // coverlist is replaced only when the array has entries, so for "[]" the
                    // record keeps whatever coverlist it had.
                    item.coverlist = coverList;
                }

            } catch (JSONException jsone) {
                // The exception is printed and the record is returned with any fields set before
                // it was thrown.
                jsone.printStackTrace();
            }
        }else{
            item = null;
        }

        return item;

    }

}
