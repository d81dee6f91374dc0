/*
 * Maps Android layout resource ids to their data binding classes and back, so the data binding
 * library can build the right binding object for an inflated view. Two static tables drive this:
 * layoutIds turns a resource id into a small case number for the switch in getDataBinder, and
 * InnerLayoutIdLookup.sKeys turns a root view's tag string into a resource id for getLayoutId.
 * Before constructing a binding, getDataBinder checks the root view's tag against the exact string
 * expected for that layout, so a view with the wrong tag throws instead of being bound.
 * collectDependencies returns two further mappers for the library to consult alongside this one.
 * Every layout must appear consistently in the constants, layoutIds, sKeys and the switch.
 */
package com.solnetro.randomtalk;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnetro.randomtalk.databinding.ActivityBlockFriendListBinding;
import com.solnetro.randomtalk.databinding.ActivityEmulatorBinding;
import app.databinding.ActivityEventWebViewBinding;
import com.solnetro.randomtalk.databinding.ActivityLanguagePointBinding;
import com.solnetro.randomtalk.databinding.ActivityLoadingBinding;
import com.solnetro.randomtalk.databinding.ActivityModifyNameBinding;
import com.solnetro.randomtalk.databinding.ActivityNoNetworkBinding;
import com.solnetro.randomtalk.databinding.ActivityPhotoBinding;
import com.solnetro.randomtalk.databinding.ActivityPointBinding;
import com.solnetro.randomtalk.databinding.ActivitySignOutBinding;
import app.databinding.ActivitySplashBinding;
import com.solnetro.randomtalk.databinding.ActivityUpgradeRequiredBinding;
import app.databinding.DialogRandomCodeBinding;
import com.solnetro.randomtalk.databinding.DialogReportBinding;
import app.databinding.DialogReportOpenChatBinding;
import com.solnetro.randomtalk.databinding.FragmentChatRoomBinding;
import com.solnetro.randomtalk.databinding.FragmentFriendListBinding;
import com.solnetro.randomtalk.databinding.LoadingBinding;
import com.solnetro.randomtalk.databinding.VoicePlayerBinding;
import com.solnetro.randomtalk.databinding.FragmentRecordDialogBinding;
import app.databinding.ItemChatEndBinding;
import app.databinding.ItemChatHeaderBinding;
import app.databinding.ItemChatMeBinding;
import app.databinding.ItemChatRoomBinding;
import app.databinding.ItemChatTypingBinding;
import app.databinding.ItemChatYouBinding;
import app.databinding.ItemFindFriendListBinding;
import app.databinding.ItemFriendListBinding;
import com.solnetro.randomtalk.databinding.ItemMessageBinding;
import app.databinding.ItemProfileImageListBinding;
import app.databinding.ItemSkuBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no instance state, so every instance answers the same way from the static tables below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Case numbers for the switch in getDataBinder, one per layout, numbered 1 to 31. They start
     * at 1 because SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as a
     * layout it does not handle; a constant of 0 would make its layout unreachable. Adding a
     * layout means a new number here, an entry in layoutIds and in sKeys, and a new case in the
     * switch.
     */
    private static final int LAYOUT_ACTIVITYBLOCKFRIENDLIST = 1;
    private static final int LAYOUT_ACTIVITYEMULATOR = 2;
    private static final int LAYOUT_ACTIVITYEVENTWEBVIEW = 3;
    private static final int LAYOUT_ACTIVITYLANGUAGEPOINT = 4;
    private static final int LAYOUT_ACTIVITYLOADING = 5;
    private static final int LAYOUT_ACTIVITYMODIFYNAME = 6;
    private static final int LAYOUT_ACTIVITYNONETWORK = 7;
    private static final int LAYOUT_ACTIVITYPHOTO = 8;
    private static final int LAYOUT_ACTIVITYPOINT = 9;
    private static final int LAYOUT_ACTIVITYSIGNOUT = 10;
    private static final int LAYOUT_ACTIVITYSPLASH = 11;
    private static final int LAYOUT_ACTIVITYUPGRADEREQUIRED = 12;
    private static final int LAYOUT_DIALOGRANDOMCODE = 13;
    private static final int LAYOUT_DIALOGREPORT = 14;
    private static final int LAYOUT_DIALOGREPORTOPENCHAT = 15;
    private static final int LAYOUT_FRAGMENTCHATROOM = 16;
    private static final int LAYOUT_FRAGMENTFRIENDLIST = 17;
    private static final int LAYOUT_FRAGMENTLOADING = 18;
    private static final int LAYOUT_FRAGMENTPLAYVOICEDIALOG = 19;
    private static final int LAYOUT_FRAGMENTRECORDDIALOG = 20;
    private static final int LAYOUT_ITEMCHATEND = 21;
    private static final int LAYOUT_ITEMCHATHEADER = 22;
    private static final int LAYOUT_ITEMCHATME = 23;
    private static final int LAYOUT_ITEMCHATROOM = 24;
    private static final int LAYOUT_ITEMCHATTYPING = 25;
    private static final int LAYOUT_ITEMCHATYOU = 26;
    private static final int LAYOUT_ITEMFINDFRIENDLIST = 27;
    private static final int LAYOUT_ITEMFRIENDLIST = 28;
    private static final int LAYOUT_ITEMMESSAGE = 29;
    private static final int LAYOUT_ITEMPROFILEIMAGELIST = 30;
    private static final int LAYOUT_ITEMSKU = 31;

    /**
     * Resource id to case number. The initial capacity of 31 equals the number of entries put in
     * the static block below, so loading needs no growth; more entries would still work, the array
     * would just grow.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(31);

    static {
        // Filled once during class initialization, before any method can run. Resource ids are the
        // keys because they are what callers pass in; the values are the constants above, so
        // R.layout.item_sku, for example, maps to 31.
        layoutIds.put(R.layout.activity_block_friend_list, LAYOUT_ACTIVITYBLOCKFRIENDLIST);
        layoutIds.put(R.layout.activity_emulator, LAYOUT_ACTIVITYEMULATOR);
        layoutIds.put(R.layout.activity_event_web_view, LAYOUT_ACTIVITYEVENTWEBVIEW);
        layoutIds.put(R.layout.activity_language_point, LAYOUT_ACTIVITYLANGUAGEPOINT);
        layoutIds.put(R.layout.activity_loading, LAYOUT_ACTIVITYLOADING);
        layoutIds.put(R.layout.activity_modify_name, LAYOUT_ACTIVITYMODIFYNAME);
        layoutIds.put(R.layout.activity_no_network, LAYOUT_ACTIVITYNONETWORK);
        layoutIds.put(R.layout.activity_photo, LAYOUT_ACTIVITYPHOTO);
        layoutIds.put(R.layout.activity_point, LAYOUT_ACTIVITYPOINT);
        layoutIds.put(R.layout.activity_sign_out, LAYOUT_ACTIVITYSIGNOUT);
        layoutIds.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
        layoutIds.put(R.layout.activity_upgrade_required, LAYOUT_ACTIVITYUPGRADEREQUIRED);
        layoutIds.put(R.layout.dialog_random_code, LAYOUT_DIALOGRANDOMCODE);
        layoutIds.put(R.layout.dialog_report, LAYOUT_DIALOGREPORT);
        layoutIds.put(R.layout.dialog_report_open_chat, LAYOUT_DIALOGREPORTOPENCHAT);
        layoutIds.put(R.layout.fragment_chat_room, LAYOUT_FRAGMENTCHATROOM);
        layoutIds.put(R.layout.fragment_friend_list, LAYOUT_FRAGMENTFRIENDLIST);
        layoutIds.put(R.layout.fragment_loading, LAYOUT_FRAGMENTLOADING);
        layoutIds.put(R.layout.fragment_play_voice_dialog, LAYOUT_FRAGMENTPLAYVOICEDIALOG);
        layoutIds.put(R.layout.fragment_record_dialog, LAYOUT_FRAGMENTRECORDDIALOG);
        layoutIds.put(R.layout.item_chat_end, LAYOUT_ITEMCHATEND);
        layoutIds.put(R.layout.item_chat_header, LAYOUT_ITEMCHATHEADER);
        layoutIds.put(R.layout.item_chat_me, LAYOUT_ITEMCHATME);
        layoutIds.put(R.layout.item_chat_room, LAYOUT_ITEMCHATROOM);
        layoutIds.put(R.layout.item_chat_typing, LAYOUT_ITEMCHATTYPING);
        layoutIds.put(R.layout.item_chat_you, LAYOUT_ITEMCHATYOU);
        layoutIds.put(R.layout.item_find_friend_list, LAYOUT_ITEMFINDFRIENDLIST);
        layoutIds.put(R.layout.item_friend_list, LAYOUT_ITEMFRIENDLIST);
        layoutIds.put(R.layout.item_message, LAYOUT_ITEMMESSAGE);
        layoutIds.put(R.layout.item_profile_image_list, LAYOUT_ITEMPROFILEIMAGELIST);
        layoutIds.put(R.layout.item_sku, LAYOUT_ITEMSKU);
    }

    /**
     * Builds the binding for a single root view. It looks up the case number for layoutId,
     * requires the view to carry a tag, and constructs the binding class only if the tag equals
     * the exact string for that layout, for instance "layout/item_sku_0" for R.layout.item_sku. It
     * returns null for a layoutId this mapper does not know, and throws for a known layout whose
     * view has no tag or the wrong one.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layoutId absent from layoutIds yields 0 here, since SparseIntArray.get falls back to
        // 0.
        int localizedLayoutId = layoutIds.get(layoutId);
        // Unknown layouts skip every check, so the call ends at the null return at the bottom
        // rather than throwing.
        if(localizedLayoutId > 0) {
            // Only the root view's tag is read; each expected tag ends in _0, the same form keyed
            // in sKeys.
            final Object tag = view.getTag();
            // For a known layout a missing tag counts as an error, not a miss, so this throws
            // instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag with a string literal via equals, so a tag that is not a
            // String, or a String naming another layout, falls through to the
            // IllegalArgumentException that reports the received tag. Every case either returns or
            // throws, so no case runs into the next.
            switch(localizedLayoutId) {
                case LAYOUT_ACTIVITYBLOCKFRIENDLIST: {
                    // The whole string must match, including the _0 suffix, so a tag for the same
                    // layout with any other suffix is rejected here.
                    if("layout/activity_block_friend_list_0".equals(tag)) {
                        return new ActivityBlockFriendListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_block_friend_list is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYEMULATOR: {
                    if("layout/activity_emulator_0".equals(tag)) {
                        return new ActivityEmulatorBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_emulator is invalid. Received: " + tag);
                }
                // ActivityEventWebViewBinding is imported from app.databinding, unlike most
                // bindings here; cases mix classes from two databinding packages, so moving a
                // layout between them means changing its import as well.
                case LAYOUT_ACTIVITYEVENTWEBVIEW: {
                    if("layout/activity_event_web_view_0".equals(tag)) {
                        return new ActivityEventWebViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_event_web_view is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYLANGUAGEPOINT: {
                    if("layout/activity_language_point_0".equals(tag)) {
                        return new ActivityLanguagePointBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_language_point is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYLOADING: {
                    if("layout/activity_loading_0".equals(tag)) {
                        return new ActivityLoadingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_loading is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYMODIFYNAME: {
                    if("layout/activity_modify_name_0".equals(tag)) {
                        return new ActivityModifyNameBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_modify_name is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYNONETWORK: {
                    if("layout/activity_no_network_0".equals(tag)) {
                        return new ActivityNoNetworkBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_no_network is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYPHOTO: {
                    if("layout/activity_photo_0".equals(tag)) {
                        return new ActivityPhotoBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_photo is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYPOINT: {
                    if("layout/activity_point_0".equals(tag)) {
                        return new ActivityPointBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_point is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYSIGNOUT: {
                    if("layout/activity_sign_out_0".equals(tag)) {
                        return new ActivitySignOutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sign_out is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYSPLASH: {
                    if("layout/activity_splash_0".equals(tag)) {
                        return new ActivitySplashBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                }
                case LAYOUT_ACTIVITYUPGRADEREQUIRED: {
                    if("layout/activity_upgrade_required_0".equals(tag)) {
                        return new ActivityUpgradeRequiredBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_upgrade_required is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGRANDOMCODE: {
                    if("layout/dialog_random_code_0".equals(tag)) {
                        return new DialogRandomCodeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_random_code is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGREPORT: {
                    if("layout/dialog_report_0".equals(tag)) {
                        return new DialogReportBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_report is invalid. Received: " + tag);
                }
                case LAYOUT_DIALOGREPORTOPENCHAT: {
                    if("layout/dialog_report_open_chat_0".equals(tag)) {
                        return new DialogReportOpenChatBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_report_open_chat is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTCHATROOM: {
                    if("layout/fragment_chat_room_0".equals(tag)) {
                        return new FragmentChatRoomBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_chat_room is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTFRIENDLIST: {
                    if("layout/fragment_friend_list_0".equals(tag)) {
                        return new FragmentFriendListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_friend_list is invalid. Received: " + tag);
                }
                // The binding class here does not follow the layout name: fragment_loading is
                // bound by LoadingBinding, and fragment_play_voice_dialog below is bound by
                // VoicePlayerBinding.
                case LAYOUT_FRAGMENTLOADING: {
                    if("layout/fragment_loading_0".equals(tag)) {
                        return new LoadingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_loading is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTPLAYVOICEDIALOG: {
                    if("layout/fragment_play_voice_dialog_0".equals(tag)) {
                        return new VoicePlayerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_play_voice_dialog is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTRECORDDIALOG: {
                    if("layout/fragment_record_dialog_0".equals(tag)) {
                        return new FragmentRecordDialogBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_record_dialog is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMCHATEND: {
                    if("layout/item_chat_end_0".equals(tag)) {
                        return new ItemChatEndBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_chat_end is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMCHATHEADER: {
                    if("layout/item_chat_header_0".equals(tag)) {
                        return new ItemChatHeaderBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_chat_header is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMCHATME: {
                    if("layout/item_chat_me_0".equals(tag)) {
                        return new ItemChatMeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_chat_me is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMCHATROOM: {
                    if("layout/item_chat_room_0".equals(tag)) {
                        return new ItemChatRoomBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_chat_room is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMCHATTYPING: {
                    if("layout/item_chat_typing_0".equals(tag)) {
                        return new ItemChatTypingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_chat_typing is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMCHATYOU: {
                    if("layout/item_chat_you_0".equals(tag)) {
                        return new ItemChatYouBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_chat_you is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMFINDFRIENDLIST: {
                    if("layout/item_find_friend_list_0".equals(tag)) {
                        return new ItemFindFriendListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_find_friend_list is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMFRIENDLIST: {
                    if("layout/item_friend_list_0".equals(tag)) {
                        return new ItemFriendListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_friend_list is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMMESSAGE: {
                    if("layout/item_message_0".equals(tag)) {
                        return new ItemMessageBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMPROFILEIMAGELIST: {
                    if("layout/item_profile_image_list_0".equals(tag)) {
                        return new ItemProfileImageListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_profile_image_list is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMSKU: {
                    if("layout/item_sku_0".equals(tag)) {
                        return new ItemSkuBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_sku is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when layoutId was not in layoutIds; a zero or unknown id lands here without
        // any exception.
        return null;
    }

    /**
     * Variant for bindings that span several root views. It returns null for a null or empty array
     * and for any layoutId not in layoutIds; for a known layout it only requires the first view to
     * carry a tag, throwing if it has none, and then still returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Guards views[0] below: without this check an empty array would throw
        // ArrayIndexOutOfBoundsException and a null array a NullPointerException.
        if(views == null || views.length == 0) {
            return null;
        }
        // Same lookup as the single-view method; 0 means the layout is not handled here.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is read; the other views in the array are not examined.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No layout here binds several root views, so only the tag is checked.
        }
        return null;
    }

    /**
     * Reverse lookup from a root view's tag string to its layout resource id, backed by
     * InnerLayoutIdLookup.sKeys. A known tag such as "layout/activity_point_0" returns
     * R.layout.activity_point; a null or unknown tag returns 0, the same value the single-view
     * getDataBinder treats as unknown.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 without touching sKeys, so InnerLayoutIdLookup is not even
        // initialized on this path.
        if (tag == null) {
            return 0;
        }
        // The map holds boxed Integers; a missing key gives null, which is turned into 0 below
        // instead of being unboxed, since unboxing null would throw NullPointerException.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Returns null for every localId passed in.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // The layouts declare no binding variables, so there are no BR ids to name.
        return null;
    }

    /**
     * Returns a new list on each call holding two further mappers, one from the library's base
     * adapters and one from the app package, whose databinding subpackage supplies several of the
     * binding classes imported above. The list order follows the add calls, and the capacity of 2
     * fits them exactly.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        // A fresh mapper instance on every call; this method caches and shares none.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new app.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holds the tag-to-id map in its own nested class so the map is built when getLayoutId first
     * reads sKeys, not when DataBinderMapperImpl itself is loaded; the JVM initializes a nested
     * class only on its first active use.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Keyed by root view tag, valued by layout resource id. Its 31 entries must mirror
         * layoutIds and the switch: a layout left out here makes getLayoutId return 0 for its tag
         * even though getDataBinder would still bind it.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(31);

        static {
            // The tag strings must match the literals in getDataBinder character for character,
            // for example "layout/dialog_report_0" for R.layout.dialog_report; a typo in either
            // place breaks only that one layout.
            sKeys.put("layout/activity_block_friend_list_0", R.layout.activity_block_friend_list);
            sKeys.put("layout/activity_emulator_0", R.layout.activity_emulator);
            sKeys.put("layout/activity_event_web_view_0", R.layout.activity_event_web_view);
            sKeys.put("layout/activity_language_point_0", R.layout.activity_language_point);
            sKeys.put("layout/activity_loading_0", R.layout.activity_loading);
            sKeys.put("layout/activity_modify_name_0", R.layout.activity_modify_name);
            sKeys.put("layout/activity_no_network_0", R.layout.activity_no_network);
            sKeys.put("layout/activity_photo_0", R.layout.activity_photo);
            sKeys.put("layout/activity_point_0", R.layout.activity_point);
            sKeys.put("layout/activity_sign_out_0", R.layout.activity_sign_out);
            sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
            sKeys.put("layout/activity_upgrade_required_0", R.layout.activity_upgrade_required);
            sKeys.put("layout/dialog_random_code_0", R.layout.dialog_random_code);
            sKeys.put("layout/dialog_report_0", R.layout.dialog_report);
            sKeys.put("layout/dialog_report_open_chat_0", R.layout.dialog_report_open_chat);
            sKeys.put("layout/fragment_chat_room_0", R.layout.fragment_chat_room);
            sKeys.put("layout/fragment_friend_list_0", R.layout.fragment_friend_list);
            sKeys.put("layout/fragment_loading_0", R.layout.fragment_loading);
            sKeys.put("layout/fragment_play_voice_dialog_0", R.layout.fragment_play_voice_dialog);
            sKeys.put("layout/fragment_record_dialog_0", R.layout.fragment_record_dialog);
            sKeys.put("layout/item_chat_end_0", R.layout.item_chat_end);
            sKeys.put("layout/item_chat_header_0", R.layout.item_chat_header);
            sKeys.put("layout/item_chat_me_0", R.layout.item_chat_me);
            sKeys.put("layout/item_chat_room_0", R.layout.item_chat_room);
            sKeys.put("layout/item_chat_typing_0", R.layout.item_chat_typing);
            sKeys.put("layout/item_chat_you_0", R.layout.item_chat_you);
            sKeys.put("layout/item_find_friend_list_0", R.layout.item_find_friend_list);
            sKeys.put("layout/item_friend_list_0", R.layout.item_friend_list);
            sKeys.put("layout/item_message_0", R.layout.item_message);
            sKeys.put("layout/item_profile_image_list_0", R.layout.item_profile_image_list);
            sKeys.put("layout/item_sku_0", R.layout.item_sku);
        }
    }
}
