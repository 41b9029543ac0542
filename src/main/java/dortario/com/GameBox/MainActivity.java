/*
 * An activity with no code of its own, running only AppCompatActivity's default behaviour.
 */
package dortario.com.GameBox;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
