package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the theme, background and typing screens.
 */
public class BaseActivity extends AppCompatActivity {
}
