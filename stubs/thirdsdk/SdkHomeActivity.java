// Stand-in for the home screens of the novel-reader SDK and the WeChat-forward SDK: shows the SDK's name and the user id.
package thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class SdkHomeActivity extends Activity {

    public static void open(Context context, String sdkName, String userId) {
        context.startActivity(new Intent(context, SdkHomeActivity.class).putExtra("sdk", sdkName).putExtra("userId", userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("sdk") + "\n用户ID：" + getIntent().getStringExtra("userId"));
        setContentView(text);
    }
}
