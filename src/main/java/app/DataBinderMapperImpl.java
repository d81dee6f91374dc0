/*
 * Maps layout ids and view tags to generated binding classes for the androidx data binding
 * framework. getDataBinder looks the incoming layout id up in layoutIndexes to get a private index
 * from 1 to 38. It then switches on that index, checks that the root view's tag equals the
 * expected "layout/<name>_0" string, and constructs the matching binding. getLayoutId goes the
 * other way, turning such a tag string back into a layout id through LayoutTagMap. The two tables
 * and the switch must list the same 38 layouts, or a layout either yields null from getDataBinder
 * or resolves to 0 from its tag.
 */
package app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActivityChatBinding;
import app.databinding.ActivityCreateOpenChatBinding;
import app.databinding.ActivityEventWebViewBinding;
import app.databinding.ActivityFindNewFriendBinding;
import app.databinding.MainActivityBinding;
import app.databinding.ActivitySelectMainBinding;
import app.databinding.ActivitySplashBinding;
import app.databinding.BaseBottomDialogBinding;
import app.databinding.BaseDialogBinding;
import app.databinding.BaseStringItemBinding;
import app.databinding.BottomListDialogBinding;
import app.databinding.DialogChatReconnectBinding;
import app.databinding.DialogChatRoomListBinding;
import app.databinding.FriendListDialogBinding;
import app.databinding.DialogGenderSelectBinding;
import app.databinding.DialogNewFriendMessageBinding;
import app.databinding.NotificationDialogBinding;
import app.databinding.DialogOpenChatListBinding;
import app.databinding.DialogPermissionBinding;
import app.databinding.DialogRandomCodeBinding;
import app.databinding.DialogReportOpenChatBinding;
import app.databinding.DialogSelectGenderBinding;
import app.databinding.FragmentOpenChatBinding;
import app.databinding.FragmentSelectPartnerBinding;
import app.databinding.ItemChatEndBinding;
import app.databinding.ItemChatHeaderBinding;
import app.databinding.ItemChatMeBinding;
import app.databinding.ItemChatRoomBinding;
import app.databinding.ItemChatTypingBinding;
import app.databinding.ItemChatYouBinding;
import app.databinding.ItemFindFriendListBinding;
import app.databinding.ItemFriendListBinding;
import app.databinding.ItemLanguageListBinding;
import app.databinding.ItemOpenChatListBinding;
import app.databinding.ItemProfileImageListBinding;
import app.databinding.ItemSkuBinding;
import app.databinding.ContentChatBinding;
import app.databinding.NavBodySelectBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// class to get the data binder by layout file when making data binding 
public class DataBinderMapperImpl extends DataBinderMapper
{
  
  /**
   * Keys are layout ids and values are private indexes 1 to 38, used only to pick a switch case.
   * Index 0 is never stored because SparseIntArray.get returns 0 for a missing key, so 0 doubles
   * as "not a layout this mapper handles". The constructor argument is a capacity hint equal to
   * the 38 entries.
   */
  private static final SparseIntArray layoutIndexes = new SparseIntArray(38);
  
  /**
   * Runs once when the class is initialised, so the table is filled before any getDataBinder call
   * reads it; nothing writes to it afterwards.
   */
  static
  {
    // Indexes follow the alphabetical order of the layout names, but only the pairing matters.
    // Each number must equal the case label in getDataBinder that builds that layout's binding;
    // for example, activity_chat is 1 and is handled by case 1.
    layoutIndexes.put(R.layout.activity_chat, 1);
    layoutIndexes.put(R.layout.activity_create_open_chat, 2);
    layoutIndexes.put(R.layout.activity_event_web_view, 3);
    layoutIndexes.put(R.layout.activity_find_new_friend, 4);
    layoutIndexes.put(R.layout.activity_main, 5);
    layoutIndexes.put(R.layout.activity_select_main, 6);
    layoutIndexes.put(R.layout.activity_splash, 7);
    layoutIndexes.put(R.layout.base_bottom_dialog, 8);
    layoutIndexes.put(R.layout.base_dialog, 9);
    layoutIndexes.put(R.layout.base_string_item, 10);
    layoutIndexes.put(R.layout.dialog_bottom_list, 11);
    layoutIndexes.put(R.layout.dialog_chat_reconnect, 12);
    layoutIndexes.put(R.layout.dialog_chat_room_list, 13);
    layoutIndexes.put(R.layout.dialog_friend_list, 14);
    // dialog_gender_select here and dialog_select_gender at index 22 are two distinct layouts with
    // separate bindings, so neither entry is a duplicate of the other.
    layoutIndexes.put(R.layout.dialog_gender_select, 15);
    layoutIndexes.put(R.layout.dialog_new_friend_message, 16);
    layoutIndexes.put(R.layout.dialog_notification, 17);
    layoutIndexes.put(R.layout.dialog_open_chat_list, 18);
    layoutIndexes.put(R.layout.dialog_permission, 19);
    layoutIndexes.put(R.layout.dialog_random_code, 20);
    layoutIndexes.put(R.layout.dialog_report_open_chat, 21);
    layoutIndexes.put(R.layout.dialog_select_gender, 22);
    layoutIndexes.put(R.layout.fragment_open_chat, 23);
    layoutIndexes.put(R.layout.fragment_select_partner, 24);
    layoutIndexes.put(R.layout.item_chat_end, 25);
    layoutIndexes.put(R.layout.item_chat_header, 26);
    layoutIndexes.put(R.layout.item_chat_me, 27);
    layoutIndexes.put(R.layout.item_chat_room, 28);
    layoutIndexes.put(R.layout.item_chat_typing, 29);
    layoutIndexes.put(R.layout.item_chat_you, 30);
    layoutIndexes.put(R.layout.item_find_friend_list, 31);
    layoutIndexes.put(R.layout.item_friend_list, 32);
    layoutIndexes.put(R.layout.item_language_list, 33);
    layoutIndexes.put(R.layout.item_open_chat_list, 34);
    layoutIndexes.put(R.layout.item_profile_image_list, 35);
    layoutIndexes.put(R.layout.item_sku, 36);
    layoutIndexes.put(R.layout.nav_body_chat, 37);
    // 38 is the highest index, so a new layout would take 39 and would need both a case 39 in the
    // switch and a matching LayoutTagMap entry.
    layoutIndexes.put(R.layout.nav_body_select, 38);
  }
  
  /**
   * Called with the root view of an inflated layout and its layout id. Returns null when the id is
   * not in layoutIndexes, and throws when the id is known but the view's tag is missing or does
   * not match. Example: the id R.layout.item_sku maps to 36, case 36 sees the tag
   * "layout/item_sku_0", and the method returns a new ItemSkuBinding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent paramDataBindingComponent, View paramView, int paramInt)
  {
    // A missing key yields 0, which the next check treats as unknown.
    int internalId = layoutIndexes.get(paramInt);
    // No negative or zero values are stored, so only an unmapped id takes this branch, and the
    // view's tag is not inspected for such ids.
    if (internalId <= 0) {
      return null;
    }
    // The root view's tag must name the same layout as paramInt. Comparing it per case catches a
    // view whose tag names a different layout than the id.
    Object localObject = paramView.getTag();
    // A known layout whose root view has no tag is an error rather than a null result, so it
    // cannot be mistaken for an unmapped layout.
    if (localObject == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Each case tests "layout/<name>_0".equals(tag), so a tag that is not a String fails the
    // comparison and leads to the throw.
    switch (internalId)
    {
      // Unreachable with the current table, since every index from 1 to 38 has a case. It is
      // reached only if an index is added to layoutIndexes without a matching case, and it then
      // falls through to return null.
      default: 
        break;
      // Cases run from 38 down to 1. Their order has no effect because each case either returns or
      // throws, so control never falls from one case into the next.
      case 38: 
        if ("layout/nav_body_select_0".equals(localObject)) {
          return new NavBodySelectBinding(paramDataBindingComponent, paramView);
        }
        // The message includes the received tag, so a mismatched view shows up by its tag in the
        // exception.
        throw new IllegalArgumentException("The tag for nav_body_select is invalid. Received: " + localObject);
      // The nav_body_chat layout is built as ContentChatBinding, so its binding class does not
      // follow the layout's name.
      case 37: 
        if ("layout/nav_body_chat_0".equals(localObject)) {
          return new ContentChatBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for nav_body_chat is invalid. Received: " + localObject);
      case 36: 
        if ("layout/item_sku_0".equals(localObject)) {
          return new ItemSkuBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_sku is invalid. Received: " + localObject);
      case 35: 
        if ("layout/item_profile_image_list_0".equals(localObject)) {
          return new ItemProfileImageListBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_profile_image_list is invalid. Received: " + localObject);
      case 34: 
        if ("layout/item_open_chat_list_0".equals(localObject)) {
          return new ItemOpenChatListBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_open_chat_list is invalid. Received: " + localObject);
      case 33: 
        if ("layout/item_language_list_0".equals(localObject)) {
          return new ItemLanguageListBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_language_list is invalid. Received: " + localObject);
      case 32: 
        if ("layout/item_friend_list_0".equals(localObject)) {
          return new ItemFriendListBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_friend_list is invalid. Received: " + localObject);
      case 31: 
        if ("layout/item_find_friend_list_0".equals(localObject)) {
          return new ItemFindFriendListBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_find_friend_list is invalid. Received: " + localObject);
      case 30: 
        if ("layout/item_chat_you_0".equals(localObject)) {
          return new ItemChatYouBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_chat_you is invalid. Received: " + localObject);
      case 29: 
        if ("layout/item_chat_typing_0".equals(localObject)) {
          return new ItemChatTypingBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_chat_typing is invalid. Received: " + localObject);
      case 28: 
        if ("layout/item_chat_room_0".equals(localObject)) {
          return new ItemChatRoomBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_chat_room is invalid. Received: " + localObject);
      case 27: 
        if ("layout/item_chat_me_0".equals(localObject)) {
          return new ItemChatMeBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_chat_me is invalid. Received: " + localObject);
      case 26: 
        if ("layout/item_chat_header_0".equals(localObject)) {
          return new ItemChatHeaderBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_chat_header is invalid. Received: " + localObject);
      case 25: 
        if ("layout/item_chat_end_0".equals(localObject)) {
          return new ItemChatEndBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for item_chat_end is invalid. Received: " + localObject);
      case 24: 
        if ("layout/fragment_select_partner_0".equals(localObject)) {
          return new FragmentSelectPartnerBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for fragment_select_partner is invalid. Received: " + localObject);
      case 23: 
        if ("layout/fragment_open_chat_0".equals(localObject)) {
          return new FragmentOpenChatBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for fragment_open_chat is invalid. Received: " + localObject);
      case 22: 
        if ("layout/dialog_select_gender_0".equals(localObject)) {
          return new DialogSelectGenderBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_select_gender is invalid. Received: " + localObject);
      case 21: 
        if ("layout/dialog_report_open_chat_0".equals(localObject)) {
          return new DialogReportOpenChatBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_report_open_chat is invalid. Received: " + localObject);
      case 20: 
        if ("layout/dialog_random_code_0".equals(localObject)) {
          return new DialogRandomCodeBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_random_code is invalid. Received: " + localObject);
      case 19: 
        if ("layout/dialog_permission_0".equals(localObject)) {
          return new DialogPermissionBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_permission is invalid. Received: " + localObject);
      case 18: 
        if ("layout/dialog_open_chat_list_0".equals(localObject)) {
          return new DialogOpenChatListBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_open_chat_list is invalid. Received: " + localObject);
      case 17: 
        if ("layout/dialog_notification_0".equals(localObject)) {
          // dialog_notification builds NotificationDialogBinding, with the words of the layout
          // name reordered in the class name. The same holds below for dialog_friend_list,
          // dialog_bottom_list and activity_main.
          return new NotificationDialogBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_notification is invalid. Received: " + localObject);
      case 16: 
        if ("layout/dialog_new_friend_message_0".equals(localObject)) {
          return new DialogNewFriendMessageBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_new_friend_message is invalid. Received: " + localObject);
      case 15: 
        if ("layout/dialog_gender_select_0".equals(localObject)) {
          return new DialogGenderSelectBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_gender_select is invalid. Received: " + localObject);
      case 14: 
        if ("layout/dialog_friend_list_0".equals(localObject)) {
          return new FriendListDialogBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_friend_list is invalid. Received: " + localObject);
      case 13: 
        if ("layout/dialog_chat_room_list_0".equals(localObject)) {
          return new DialogChatRoomListBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_room_list is invalid. Received: " + localObject);
      case 12: 
        if ("layout/dialog_chat_reconnect_0".equals(localObject)) {
          return new DialogChatReconnectBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_chat_reconnect is invalid. Received: " + localObject);
      case 11: 
        if ("layout/dialog_bottom_list_0".equals(localObject)) {
          return new BottomListDialogBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for dialog_bottom_list is invalid. Received: " + localObject);
      case 10: 
        if ("layout/base_string_item_0".equals(localObject)) {
          return new BaseStringItemBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for base_string_item is invalid. Received: " + localObject);
      case 9: 
        if ("layout/base_dialog_0".equals(localObject)) {
          return new BaseDialogBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for base_dialog is invalid. Received: " + localObject);
      case 8: 
        if ("layout/base_bottom_dialog_0".equals(localObject)) {
          return new BaseBottomDialogBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for base_bottom_dialog is invalid. Received: " + localObject);
      case 7: 
        if ("layout/activity_splash_0".equals(localObject)) {
          return new ActivitySplashBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + localObject);
      case 6: 
        if ("layout/activity_select_main_0".equals(localObject)) {
          return new ActivitySelectMainBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for activity_select_main is invalid. Received: " + localObject);
      case 5: 
        if ("layout/activity_main_0".equals(localObject)) {
          return new MainActivityBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + localObject);
      case 4: 
        if ("layout/activity_find_new_friend_0".equals(localObject)) {
          return new ActivityFindNewFriendBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for activity_find_new_friend is invalid. Received: " + localObject);
      case 3: 
        if ("layout/activity_event_web_view_0".equals(localObject)) {
          return new ActivityEventWebViewBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for activity_event_web_view is invalid. Received: " + localObject);
      case 2: 
        if ("layout/activity_create_open_chat_0".equals(localObject)) {
          return new ActivityCreateOpenChatBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for activity_create_open_chat is invalid. Received: " + localObject);
      // Index 1 is the lowest value stored, which keeps 0 free to mean absent.
      case 1: 
        if ("layout/activity_chat_0".equals(localObject)) {
          return new ActivityChatBinding(paramDataBindingComponent, paramView);
        }
        throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + localObject);
      }
      // Reached only through the default branch.
      return null;
    }
    
    /**
     * Variant for bindings built from several root views. Returns null for a null or empty array
     * and for ids not in layoutIndexes, and throws when the first view has no tag. Otherwise it
     * also returns null, because this mapper has no case that builds a binding from several views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent paramDataBindingComponent, View[] paramArrayOfView, int paramInt)
    {
      // The null and length checks come before paramArrayOfView[0] is read, so an empty array
      // returns null instead of throwing ArrayIndexOutOfBoundsException.
      if ((paramArrayOfView == null) || (paramArrayOfView.length == 0) || (layoutIndexes.get(paramInt) <= 0)) {
        return null;
      }
      // Only the first view's tag is checked.
      if (paramArrayOfView[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
      return null;
    }
    
    /**
     * Reverse lookup used when only the tag string is known. For example, "layout/item_sku_0"
     * gives R.layout.item_sku, while null or an unlisted tag gives 0, the same "not found" value
     * layoutIndexes uses.
     */
    @Override
    public int getLayoutId(String paramString)
    {
      // A null tag returns 0 before any map lookup.
      if (paramString == null) {
        return 0;
      }
      // Reading LayoutTagMap here triggers its static initialiser, so the 38-entry map is built on
      // the first getLayoutId call rather than when this mapper class is loaded.
      Integer localInteger = (Integer)LayoutTagMap.tagToLayoutId.get(paramString);
      // Unboxes only when an entry exists; a missing tag becomes 0.
      return localInteger != null ? localInteger.intValue() : 0;
    }
    
    @Override
    public String convertBrIdToString(int localId)
    {
      // The layouts declare no binding variables, so there are no BR ids to name.
      return null;
    }
    
    /**
     * Lists one dependent mapper, from the androidx data binding library's baseAdapters package. A
     * new list is built on each call.
     */
    @Override
    public List<DataBinderMapper> collectDependencies()
    {
      // Capacity 1 matches the single entry added. The raw ArrayList is returned as
      // List<DataBinderMapper>.
      ArrayList localArrayList = new ArrayList(1);
      localArrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return localArrayList;
    }
    
    /**
     * Keeps the tag-to-layout map in its own nested class, so the map is initialised only when
     * getLayoutId first reads it.
     */
    private static class LayoutTagMap
    {
      /**
       * Keys must spell each tag exactly as the switch in getDataBinder compares it. Otherwise
       * getLayoutId and getDataBinder disagree about which layout a tag names.
       */
      static final HashMap<String, Integer> tagToLayoutId = new HashMap(38);
      
      static
      {
        // Each tag is "layout/" plus the layout name plus "_0". For example,
        // "layout/activity_chat_0" maps back to R.layout.activity_chat, whose index in
        // layoutIndexes is 1.
        tagToLayoutId.put("layout/activity_chat_0", Integer.valueOf(R.layout.activity_chat));
        tagToLayoutId.put("layout/activity_create_open_chat_0", Integer.valueOf(R.layout.activity_create_open_chat));
        tagToLayoutId.put("layout/activity_event_web_view_0", Integer.valueOf(R.layout.activity_event_web_view));
        tagToLayoutId.put("layout/activity_find_new_friend_0", Integer.valueOf(R.layout.activity_find_new_friend));
        tagToLayoutId.put("layout/activity_main_0", Integer.valueOf(R.layout.activity_main));
        tagToLayoutId.put("layout/activity_select_main_0", Integer.valueOf(R.layout.activity_select_main));
        tagToLayoutId.put("layout/activity_splash_0", Integer.valueOf(R.layout.activity_splash));
        tagToLayoutId.put("layout/base_bottom_dialog_0", Integer.valueOf(R.layout.base_bottom_dialog));
        tagToLayoutId.put("layout/base_dialog_0", Integer.valueOf(R.layout.base_dialog));
        tagToLayoutId.put("layout/base_string_item_0", Integer.valueOf(R.layout.base_string_item));
        tagToLayoutId.put("layout/dialog_bottom_list_0", Integer.valueOf(R.layout.dialog_bottom_list));
        tagToLayoutId.put("layout/dialog_chat_reconnect_0", Integer.valueOf(R.layout.dialog_chat_reconnect));
        tagToLayoutId.put("layout/dialog_chat_room_list_0", Integer.valueOf(R.layout.dialog_chat_room_list));
        tagToLayoutId.put("layout/dialog_friend_list_0", Integer.valueOf(R.layout.dialog_friend_list));
        tagToLayoutId.put("layout/dialog_gender_select_0", Integer.valueOf(R.layout.dialog_gender_select));
        tagToLayoutId.put("layout/dialog_new_friend_message_0", Integer.valueOf(R.layout.dialog_new_friend_message));
        tagToLayoutId.put("layout/dialog_notification_0", Integer.valueOf(R.layout.dialog_notification));
        tagToLayoutId.put("layout/dialog_open_chat_list_0", Integer.valueOf(R.layout.dialog_open_chat_list));
        tagToLayoutId.put("layout/dialog_permission_0", Integer.valueOf(R.layout.dialog_permission));
        tagToLayoutId.put("layout/dialog_random_code_0", Integer.valueOf(R.layout.dialog_random_code));
        tagToLayoutId.put("layout/dialog_report_open_chat_0", Integer.valueOf(R.layout.dialog_report_open_chat));
        tagToLayoutId.put("layout/dialog_select_gender_0", Integer.valueOf(R.layout.dialog_select_gender));
        tagToLayoutId.put("layout/fragment_open_chat_0", Integer.valueOf(R.layout.fragment_open_chat));
        tagToLayoutId.put("layout/fragment_select_partner_0", Integer.valueOf(R.layout.fragment_select_partner));
        tagToLayoutId.put("layout/item_chat_end_0", Integer.valueOf(R.layout.item_chat_end));
        tagToLayoutId.put("layout/item_chat_header_0", Integer.valueOf(R.layout.item_chat_header));
        tagToLayoutId.put("layout/item_chat_me_0", Integer.valueOf(R.layout.item_chat_me));
        tagToLayoutId.put("layout/item_chat_room_0", Integer.valueOf(R.layout.item_chat_room));
        tagToLayoutId.put("layout/item_chat_typing_0", Integer.valueOf(R.layout.item_chat_typing));
        tagToLayoutId.put("layout/item_chat_you_0", Integer.valueOf(R.layout.item_chat_you));
        tagToLayoutId.put("layout/item_find_friend_list_0", Integer.valueOf(R.layout.item_find_friend_list));
        tagToLayoutId.put("layout/item_friend_list_0", Integer.valueOf(R.layout.item_friend_list));
        tagToLayoutId.put("layout/item_language_list_0", Integer.valueOf(R.layout.item_language_list));
        tagToLayoutId.put("layout/item_open_chat_list_0", Integer.valueOf(R.layout.item_open_chat_list));
        tagToLayoutId.put("layout/item_profile_image_list_0", Integer.valueOf(R.layout.item_profile_image_list));
        tagToLayoutId.put("layout/item_sku_0", Integer.valueOf(R.layout.item_sku));
        tagToLayoutId.put("layout/nav_body_chat_0", Integer.valueOf(R.layout.nav_body_chat));
        // Together with the entries above, this gives 38 tags, one per layout in layoutIndexes.
        tagToLayoutId.put("layout/nav_body_select_0", Integer.valueOf(R.layout.nav_body_select));
      }
    }
  }
