package ui;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's secondary screens. */
public class BaseActivity extends AppCompatActivity {
}
