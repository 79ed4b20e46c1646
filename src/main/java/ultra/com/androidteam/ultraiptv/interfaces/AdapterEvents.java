/*
 * Callbacks for reporting category clicks, channel clicks and channel long clicks, each with the
 * item's position.
 */
package ultra.com.androidteam.ultraiptv.interfaces;

import ultra.com.androidteam.ultraiptv.api.models.Channels;

public interface AdapterEvents {
  void onCategoryClick(int pos, String categoryID, String parentID, boolean rePosition);
  void onChannelClick(int pos, String strID);
  void onChannelLongClick(int pos, int who, Channels channel);
}
