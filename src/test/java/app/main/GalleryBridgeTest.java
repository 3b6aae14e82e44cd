package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alvabex.touchtileimageview.TouchTileImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryBridgeTest {

  @Test
  public void galleryOpensTheViewerOnThePagesImages() throws Exception {
    BridgeModuleRegistrar.getInstance().register();
    BridgePage page = new BridgePage("https://page.example/g");
    JSONArray images = new JSONArray();
    for (String name : new String[] {"a.png", "b.png"}) {
      File file = new File(page.activity.getCacheDir(), name);
      try (FileOutputStream out = new FileOutputStream(file)) {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      images.put(Uri.fromFile(file).toString());
    }
    JSONObject params = new JSONObject().put("images", images).put("index", 1);

    assertEquals(1, page.reply("gallery", params).getJSONObject("data").getInt("code"));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    ViewPager pager = (ViewPager) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(1, pager.getCurrentItem());
    assertTrue(pager.getChildAt(0) instanceof TouchTileImageView);
    assertEquals("no images", page.reply("gallery", new JSONObject()).getString("msg"));
  }
}
