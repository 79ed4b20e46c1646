package ultra.com.androidteam.ultraiptv.interfaces;

import ultra.com.androidteam.ultraiptv.api.models.Channels;

public interface AdapterEvents {
  void onCategoryClick(int id, String category,String name,boolean isVod);
  void onChannelClick(int id, String link);
  void onChannelLongClick(int mPos, int id, Channels _chs);
}
