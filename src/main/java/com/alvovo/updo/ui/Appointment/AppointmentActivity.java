/*
 * Hosts a tabbed appointment flow: a ViewPager filled by ViewPagerAdapter, a TabLayout bound to it
 * with custom tab views, and a toolbar back control. Every tab change runs onTabSelected, which
 * reads selection flags from the Singleton instance. When a required earlier choice is missing, it
 * shows a confirmation dialog whose first listener sends the user back to an earlier tab and whose
 * second closes the activity. Position 0 and positions above 4 pass with no check. ChangeServcie
 * lets other code switch tabs, and those switches go through the same checks. The back key and the
 * toolbar control both just close the activity.
 */
package com.alvovo.updo.ui.Appointment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alvovo.updo.R;
import com.alvovo.updo.ui.activity.BaseActivity;
import com.alvovo.updo.ui.adapter.ViewPagerAdapter;

import singleton.Singleton;

import utils.Methods;

public class AppointmentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backAppt;
    private AppointmentActivity mContext;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Created in onCreate with this activity; it supplies both the pages and, through getTabView,
     * each tab's custom view.
     */
    private ViewPagerAdapter adapter = null;
    /**
     * Simple class name, used as the log tag by every Log call here, including those in the
     * anonymous listeners.
     */
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_top_1);
        // backAppt is looked up inside the toolbar view rather than the whole layout.
        this.backAppt = (LinearLayout) this.toolbar.findViewById(R.id.backAppt);
        this.adapter = new ViewPagerAdapter(getSupportFragmentManager(), this);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        this.backAppt.setOnClickListener(this);
        // The pager and tabs are wired only when the inflated layout contains them.
        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.adapter);
            // Keeps the tab indicator in step when the user swipes between pages.
            this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        }
        if (this.tabLayout != null) {
            // setupWithViewPager rebuilds the tabs from the adapter's pages, so the custom views
            // have to be set after it or they would be replaced.
            this.tabLayout.setupWithViewPager(this.viewPager);
            for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = this.tabLayout.getTabAt(i);
                if (tab != null) {
                    // getTabAt can return null, hence the check; each tab's view comes from the
                    // adapter by the same index as its page.
                    tab.setCustomView(this.adapter.getTabView(i));
                }
            }
        }
        // This listener also fires for select() calls made in code, so the dialog listeners that
        // select a tab re-enter it; returning to tab 0 lands in the default branch with no check.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                int pos = tab.getPosition();
                Log.v(AppointmentActivity.this.TAG, String.valueOf(tab.getPosition()));
                // Routing rule: tab 1 always needs a chosen service, tabs 2 and 4 need one only
                // when a provider is selected, and tab 3 adds a time check after that.
                switch (pos) {
                    case 1:
                        Log.i(AppointmentActivity.this.TAG, "service selected1: " + Singleton.getInstance().getServcieNameSelected());
                        Log.i(AppointmentActivity.this.TAG, "Position is 1");
                        Log.i(AppointmentActivity.this.TAG, "Value of fragment1:" + Singleton.getInstance().getServiceSelected());
                        Log.i(AppointmentActivity.this.TAG, "Value of serviceItem:" + Singleton.getInstance().getServcieNameSelected());
                        // Unlike tabs 2 to 4, this check ignores the provider flag.
                        if (!Singleton.getInstance().getServcieNameSelected()) {
                            Methods.Confirmation_Message("Appointment", "Please select service first!", AppointmentActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Selecting tab 0 also moves the pager there, because the tabs
                                    // were set up with the pager.
                                    AppointmentActivity.this.tabLayout.getTabAt(0).select();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Closes the whole appointment flow, not just the dialog.
                                    AppointmentActivity.this.finish();
                                }
                            });
                            return;
                        } else {
                            Log.i(AppointmentActivity.this.TAG, "service selected: " + Singleton.getInstance().getServcieNameSelected());
                            return;
                        }
                    case 2:
                        Log.e(AppointmentActivity.this.TAG, "Position is 2");
                        Log.i(AppointmentActivity.this.TAG, String.valueOf(Singleton.getInstance().getServcieNameSelected()));
                        // With no provider selected the service check is skipped and tab 2 opens
                        // without a dialog.
                        if (Singleton.getInstance().getProviderSelected() && !Singleton.getInstance().getServcieNameSelected()) {
                            Methods.Confirmation_Message("Appointment", "Please select service first!", AppointmentActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AppointmentActivity.this.tabLayout.getTabAt(0).select();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AppointmentActivity.this.finish();
                                }
                            });
                            return;
                        }
                        return;
                    case 3:
                        Log.e(AppointmentActivity.this.TAG, "Position is 3");
                        Log.i(AppointmentActivity.this.TAG, String.valueOf(Singleton.getInstance().getDateServiceSelected()));
                        if (Singleton.getInstance().getProviderSelected() && !Singleton.getInstance().getServcieNameSelected()) {
                            Methods.Confirmation_Message("Appointment", "Please select service first!", AppointmentActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AppointmentActivity.this.tabLayout.getTabAt(0).select();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AppointmentActivity.this.finish();
                                }
                            });
                            return;
                        }
                        // Reached only once the service check passes or is skipped. Example: no
                        // date, barberToday false and barberWalkIn false shows the time dialog; if
                        // either flag is true there is no dialog.
                        if (!Singleton.getInstance().getDateServiceSelected()) {
                            if (!Singleton.getInstance().getBarberToday() && !Singleton.getInstance().getBarberWalkIn()) {
                                Methods.Confirmation_Message("Appointment", "Please select service time first!", AppointmentActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // Sends the user to tab 2, the step before this one,
                                        // rather than to tab 0.
                                        AppointmentActivity.this.tabLayout.getTabAt(2).select();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        AppointmentActivity.this.finish();
                                    }
                                });
                                return;
                            } else {
                                // Either the today flag or the walk-in flag is enough without a
                                // picked date, so tab 3 is selected instead of showing a dialog.
                                AppointmentActivity.this.tabLayout.getTabAt(3).select();
                                return;
                            }
                        }
                        Log.e(AppointmentActivity.this.TAG, "date time" + Singleton.getInstance().getDateServiceSelected());
                        Log.i(AppointmentActivity.this.TAG, "service time selected");
                        return;
                    case 4:
                        Log.e(AppointmentActivity.this.TAG, "Position is 4");
                        Log.i(AppointmentActivity.this.TAG, String.valueOf(Singleton.getInstance().getServcieNameSelected()));
                        // Same provider-and-service rule as tab 2; tab 4 has no time check of its
                        // own.
                        if (Singleton.getInstance().getProviderSelected() && !Singleton.getInstance().getServcieNameSelected()) {
                            Methods.Confirmation_Message("Appointment", "Please select service first!", AppointmentActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AppointmentActivity.this.tabLayout.getTabAt(0).select();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    AppointmentActivity.this.finish();
                                }
                            });
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * id is a tab index. The select fires onTabSelected, so the same flag checks and dialogs apply
     * as for a tap.
     */
    public void ChangeServcie(int id) {
        Log.i(this.TAG, String.valueOf(Singleton.getInstance().getServcieNameSelected()));
        this.tabLayout.getTabAt(id).select();
    }

    @Override
    public void onBackPressed() {
        // Closes directly instead of using the default back handling.
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only taps on backAppt close the activity; any other view routed here is ignored.
        if (view == this.backAppt) {
            finish();
        }
    }
}
