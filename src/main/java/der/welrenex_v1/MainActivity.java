/*
 * Hosts the app's main screen: a toolbar, a navigation drawer, a floating action menu and one
 * content container whose fragment is swapped by position number. Drawer items, floating buttons,
 * the back key, push-notification flags and saved state all route through
 * onNavigationDrawerItemSelected. It maps positions 0 to 10 either to a fragment, tagged with the
 * position as text, or to a separate activity. onKeyDown and onSaveInstanceState find the visible
 * screen again by those tags. Shared state lives in static fields of GlobalsVars and Valores,
 * which are read and written here and in the started activities.
 */
package der.welrenex_v1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import welrenex.bll.PromocionesBLL;
import welrenex.main.GlobalsVars;

import org.json.JSONObject;

import utilidades.Valores;

/**
 * Acts as the drawer's item listener, so onNavigationItemSelected receives menu taps. The fields
 * hold the drawer view, the toolbar search widget created in onCreateOptionsMenu, and the title
 * that restoreActionBar applies.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public NavigationView navigationView;
    public SearchView sv;
    private CharSequence mTitle;

    /**
     * The order of steps matters: the layout must be set before any findViewById, and the toolbar
     * must become the support action bar before the drawer toggle and the fragment code call
     * getSupportActionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Push setup: notifications that arrive while the app is in front are shown as system
        // notifications, the device is unsubscribed when the user turns notifications off, and
        // taps are handled by ExampleNotificationOpenedHandler.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .init();
        // Tags the device with the current account number under the key "clientes", so pushes can
        // be aimed at a given account.
        OneSignal.sendTag("clientes", String.valueOf(GlobalsVars._NROCTA_ACTUAL));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // From Lollipop on, the status bar is made translucent so the layout draws underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow(); // in Activity's onCreate() for instance
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        final DrawerLayout mDrawerLayout;
        ActionBarDrawerToggle mDrawerToggle;
        // When GlobalsVars.ACTUALIZADO is false, a modal dialog that cannot be cancelled asks for
        // an app update, and the back key cannot close it.
        if (!GlobalsVars.ACTUALIZADO) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setIcon(R.drawable.error);
            builder.setTitle("Actualización Disponible");
            builder.setMessage("Es necesario actualizar la aplicación para seguir con su uso");
            builder.setCancelable(false); // This blocks the 'BACK' button
            builder.setPositiveButton("Actualizar",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // getButton only returns the button after show(). Replacing its listener here takes
            // over AlertDialog's built-in dismissal, so tapping "Actualizar" opens the store but
            // leaves the dialog up.
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // El diálogo queda abierto: se abre la tienda para actualizar
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boolean wantToCloseDialog = false;
                    if (wantToCloseDialog) {
                        dialog.dismiss();
                    }
                    // The market: scheme opens the store app. If no activity handles it,
                    // ActivityNotFoundException falls back to the store's web page for the same
                    // package name.
                    String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });

        }

        // Nuestro Drawer es un DrawerLayouts que pondremos en la vista
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle links the toolbar's hamburger icon to the drawer. syncState draws the icon to
        // match whether the drawer is open or closed.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        NavigationView navView = (NavigationView) findViewById(R.id.navigation_drawer);
        navView.setNavigationItemSelectedListener(this);

        FloatingActionButton actionA = (FloatingActionButton) findViewById(R.id.action_a);
        FloatingActionButton actionB = (FloatingActionButton) findViewById(R.id.action_b);
        FloatingActionButton actionC = (FloatingActionButton) findViewById(R.id.action_c);
        final FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        // managing fragments

        if (savedInstanceState != null) {
            // On re-creation, the saved position rebuilds the same screen and title. getInt
            // returns 0 when no visible fragment was stored, so the articles list is the fallback.
            // The promo flag is restored so the check at the end of onCreate can see it.
            onNavigationDrawerItemSelected(savedInstanceState.getInt("fragment"));
            onSectionAttached(savedInstanceState.getInt("fragment"));
            GlobalsVars.NotificacionPromo = savedInstanceState.getBoolean("notificacionPromo");
        } else {
            // On a first launch the screen is the articles list (position 0).
            onNavigationDrawerItemSelected(0);
        }

        // Each floating button first collapses the menu and then navigates. The first button also
        // sets MostrarFecha before showing the articles list.
        actionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuMultipleActions.collapse();
                GlobalsVars.MostrarFecha = true;
                onNavigationDrawerItemSelected(0);
            }
        });
        actionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuMultipleActions.collapse();
                onNavigationDrawerItemSelected(3);
            }
        });
        actionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuMultipleActions.collapse();
                // Both Valores flags are cleared before the catalog update starts, so
                // onActivityResult sees only what ActualizarActivity sets. Request code 0 is the
                // one onActivityResult acts on.
                Valores.finish_acitivity = false;
                Valores.result_activity = false;
                Intent intent = new Intent(getApplicationContext(), ActualizarActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        // The "promocion" drawer item is visible only while getPromocionesValidas returns
        // non-null. The same check is repeated on every navigation so the item follows the current
        // data.
        PromocionesBLL gestorPromociones = new PromocionesBLL();
        NavigationView navigation = (NavigationView) this.findViewById(R.id.navigation_drawer);
        Menu menuNavigation = navigation.getMenu();
        if (gestorPromociones.getPromocionesValidas() != null) {
            menuNavigation.findItem(R.id.promocion).setVisible(true);
        } else {
            menuNavigation.findItem(R.id.promocion).setVisible(false);
        }

        // When a promo notification set the flag, the promotions screen (position 9) replaces the
        // one chosen above, because it runs last.
        if(GlobalsVars.NotificacionPromo){
            onNavigationDrawerItemSelected(9);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Solo la actualización del catálogo se inicia con el código 0
        if (requestCode != 0) return;
        // Combines two flags. Both true means the update finished, so the articles list is
        // reloaded and a success dialog is shown. Both false means it was cancelled. Mixed values
        // show no dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        if (Valores.finish_acitivity && Valores.result_activity) {
            onNavigationDrawerItemSelected(0);
            alertDialog.setIcon(R.drawable.ok);
            alertDialog.setTitle("Actualización Finalizada");
            alertDialog.show();
        } else if (!Valores.finish_acitivity && !Valores.result_activity) {
            alertDialog.setIcon(R.drawable.error);
            alertDialog.setTitle("Actualización Cancelada");
            alertDialog.show();
        }

    };

    /**
     * The back key is handled in layers: an open drawer closes first, then an expanded floating
     * menu collapses, and only then does screen navigation happen. Every back press returns true,
     * so the default finish never runs. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        if (keyCode == KeyEvent.KEYCODE_BACK) //Back key pressed
        {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Fab menu
            final FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
                return true;
            } else if (menuMultipleActions.isExpanded()) {
                menuMultipleActions.collapse();
                return true;
            } else {
                // Screens are found by the tag given in onNavigationDrawerItemSelected. A screen
                // counts only if its fragment exists and is visible.
                Fragment fragmentActual = getFragmentManager().findFragmentByTag("0");
                Fragment fragmentArtNuevos = getFragmentManager().findFragmentByTag("8");
                Fragment fragmentArtPromocion = getFragmentManager().findFragmentByTag("10");
                // On the articles list, back asks for confirmation. "Si" finishes the activity and
                // "No" only closes the dialog.
                if (fragmentActual != null && fragmentActual.isVisible()) {
                    alertDialog.setTitle("Pregunta:");
                    alertDialog.setMessage("¿Está seguro que desea salir de la aplicación?");
                    alertDialog.setButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.setButton2(
                            "No", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    alertDialog.show();
                    return true;
                } else if (fragmentArtNuevos != null && fragmentArtNuevos.isVisible()) {
                    // From the screens tagged 8 and 10, back goes to configuration (position 7)
                    // and sets GlobalsVars.Opcion to 9, as the configuration drawer item does.
                    onNavigationDrawerItemSelected(7);
                    GlobalsVars.Opcion = 9;
                    return true;
                } else if (fragmentArtPromocion != null && fragmentArtPromocion.isVisible()) {
                    onNavigationDrawerItemSelected(7);
                    GlobalsVars.Opcion = 9;
                    return true;
                } else {
                    // Back from any other screen returns to the articles list.
                    onNavigationDrawerItemSelected(0);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Manejo de eventos sobre los items del NavigationDrawer
     *
     * @param menuItem
     * @return Verdadero para marcar el item como seleccionado
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Refreshes the promotions item's visibility before acting, with the same rule as in
        // onCreate.
        PromocionesBLL gestorPromociones = new PromocionesBLL();
        navigationView = (NavigationView) this.findViewById(R.id.navigation_drawer);
        Menu menuNavigation = navigationView.getMenu();
        if (gestorPromociones.getPromocionesValidas() != null) {
            menuNavigation.findItem(R.id.promocion).setVisible(true);
        } else {
            menuNavigation.findItem(R.id.promocion).setVisible(false);
        }

        // Maps each drawer item to a position. Some items first set globals the target screen
        // reads: MostrarFecha for articles, a cleared fechaDD for order lookup, and cleared web
        // view bundles for news and offers. The account item opens a page outside the app instead.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.larticulos) {
            GlobalsVars.MostrarFecha = true;
            onNavigationDrawerItemSelected(0);
        } else if (itemId == R.id.acatalogo) {
            onNavigationDrawerItemSelected(1);
        } else if (itemId == R.id.vporcentual) {
            onNavigationDrawerItemSelected(2);
        } else if (itemId == R.id.mpedido) {
            onNavigationDrawerItemSelected(3);
        } else if (itemId == R.id.cpedidos) {
            GlobalsVars.fechaDD = null;
            onNavigationDrawerItemSelected(4);
        } else if (itemId == R.id.facebook) {
            String url = "https://m.facebook.com/distribuidora.example/";
            // Opens the page in the Facebook app when that app is installed and enabled. Otherwise
            // it opens the plain URL. The fallback to the in-app Facebook screen (position 5) is
            // taken only when no intent comes back.
            Intent intent = newFacebookIntent(getPackageManager(), url);
            if (intent != null) {
                startActivity(intent);
            } else {
                GlobalsVars.webViewBundleFacebook = null;
                onNavigationDrawerItemSelected(5);
            }
        } else if (itemId == R.id.nyofertas) {
            GlobalsVars.webViewBundleNovedades = null;
            GlobalsVars.webViewBundleOfertas = null;
            onNavigationDrawerItemSelected(6);
        } else if (itemId == R.id.configuracion) {
            onNavigationDrawerItemSelected(7);
            GlobalsVars.Opcion = 9;
        } else if (itemId == R.id.micuenta) {
            // Account number and key from GlobalsVars go in the query string. Uri.encode escapes
            // the key so characters such as & or spaces cannot split the parameters.
            Intent launchNewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.distribuidora.example/Verificar_Usuario.aspx?Usuario=" + GlobalsVars._NROCTA_ACTUAL + "&Clave=" + Uri.encode(GlobalsVars._CLAVE)));
            startActivity(launchNewIntent);

        } else if (itemId == R.id.anuevos) {
            onNavigationDrawerItemSelected(8);
        } else if (itemId == R.id.promocion) {
            onNavigationDrawerItemSelected(9);
        } else if (itemId == R.id.apromocion) {
            onNavigationDrawerItemSelected(10);
        }
        // The drawer is closed after every selection. Returning true marks the tapped item as
        // selected.
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Central navigation, taking a position from 0 to 10. Fragment positions replace the
     * container's content and use the position as the fragment tag. Positions 1, 8 and 10 start an
     * activity for a result instead, with request codes 0, 8 and 10.
     */
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        PromocionesBLL gestorPromociones = new PromocionesBLL();
        navigationView = (NavigationView) this.findViewById(R.id.navigation_drawer);
        Menu menuNavigation = navigationView.getMenu();
        if (gestorPromociones.getPromocionesValidas() != null) {
            menuNavigation.findItem(R.id.promocion).setVisible(true);
        } else {
            menuNavigation.findItem(R.id.promocion).setVisible(false);
        }
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = null;
        String fragmentId = "";
        String actionBarTitle = "";
        // Creación de fab menu
        final FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        ActionBar actionBar = getSupportActionBar();
        // Position 0 always passes an empty "valorBuscado", so the articles fragment starts
        // unfiltered. The search listener reuses the same key to filter.
        switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("valorBuscado", "");
                fragment = new fragment_articulos();
                fragment.setArguments(bundle);
                actionBarTitle = "";
                fragmentId = "0";
                break;
            case 1:
                // The catalog update uses request code 0 so that onActivityResult handles its
                // outcome. It returns at once because no fragment or title changes.
                Intent intent = new Intent(getApplicationContext(), ActualizarActivity.class);
                startActivityForResult(intent, 0);
                fragmentId = "1";
                menuMultipleActions.collapse();
                return;
            case 2:
                fragment = new fragment_variacionporc();
                actionBarTitle = "Porcentajes de Ganancia";
                fragmentId = "2";
                break;
            case 3:
                fragment = new Fragment_EnviarPedido();
                actionBarTitle = "Mi Pedido";
                fragmentId = "3";
                break;
            case 4:
                fragment = new Fragment_ConsultarPedido();
                actionBarTitle = "Consultar Pedidos";
                fragmentId = "4";
                break;
            case 5:
                fragment = new fragment_facebook();
                actionBarTitle = "Facebook";
                fragmentId = "5";
                break;
            case 6:
                fragment = new fragment_novedades();
                actionBarTitle = "Novedades y Ofertas";
                fragmentId = "6";
                break;
            case 7:
                fragment = new fragment_configuraciones();
                actionBarTitle = "Configuración";
                fragmentId = "7";
                break;
            // Positions 8 and 10 start their activities and then fall through with no fragment.
            // The check below skips the fragment transaction for them.
            case 8:
                menuMultipleActions.collapse();
                Intent intent2 = new Intent(getApplicationContext(), ArtNuevosActivity.class);
                startActivityForResult(intent2, 8);
                fragmentId = "8";
                break;
            case 9:
                fragment = new fragment_promociones();
                actionBarTitle = "Promociones";
                fragmentId = "9";
                break;
            case 10:
                menuMultipleActions.collapse();
                Intent intentPromo = new Intent(getApplicationContext(), ArtPromocionActivity.class);
                startActivityForResult(intentPromo, 10);
                fragmentId = "10";
                break;

        }
        // Only fragment screens change the title and content. The app logo shows only on the
        // articles list (tag "0"), whose title is empty. Every other screen shows its text title
        // and no logo.
        if (fragmentId != "1" && fragmentId != "8" && fragmentId != "10") {
            actionBar.setTitle(actionBarTitle);
            if (fragmentId == "0") {
                actionBar.setLogo(R.drawable.der);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
            } else {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayUseLogoEnabled(false);
            }
            // replace removes the current fragment from the container. The tag lets onKeyDown and
            // onSaveInstanceState find this screen later.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, fragmentId)
                    .commit();
        }
    }

    /**
     * Maps a position (0 to 10) to its string-resource menu title in mTitle, which
     * restoreActionBar shows. Any other number leaves mTitle unchanged.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 0:
                mTitle = getString(R.string.menu_articulos);
                break;
            case 1:
                mTitle = getString(R.string.menu_actualizar);
                break;
            case 2:
                mTitle = getString(R.string.menu_variacionPorcentual);
                break;
            case 3:
                mTitle = getString(R.string.menu_enviarPedido);
                break;
            case 4:
                mTitle = getString(R.string.menu_consultarPedidos);
                break;
            case 5:
                mTitle = getString(R.string.menu_facebook);
                break;
            case 6:
                mTitle = getString(R.string.menu_novedades);
                break;
            case 7:
                mTitle = getString(R.string.menu_configuracion);
                break;
            case 8:
                mTitle = getString(R.string.menu_articulos_nuevos);
                break;
            case 9:
                mTitle = getString(R.string.menu_promocion);
                break;
            case 10:
                mTitle = getString(R.string.menu_apromocion);
                break;
        }
    }

    /**
     * Shows mTitle as the action bar title, in standard navigation mode, on the "barra" color
     * resource.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.barra));
    }

    /**
     * The main menu and the search widget are set up only while the drawer is closed. With the
     * drawer open, only the superclass menu appears.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            // restoreActionBar runs before onSectionAttached(0), so it shows whatever title an
            // earlier call left in mTitle. The position-0 title only affects later calls.
            restoreActionBar();
            onSectionAttached(0);
            // The search widget comes from the "search" menu item. Its inner text field is looked
            // up by id so the hint and the typed text can be drawn in white on the toolbar.
            sv = (SearchView) menu.findItem(R.id.search).getActionView();
            sv.setQueryHint("Buscar...");
            EditText searchEditText = (EditText) sv.findViewById(R.id.search_src_text);
            searchEditText.setHintTextColor(Color.WHITE);
            searchEditText.setTextColor(Color.WHITE);
            sv.setOnQueryTextListener(searchQueryListener);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Filters the articles list by putting the query under "valorBuscado" in a new articles
     * fragment. Both callbacks return false, which lets SearchView also perform its default
     * action.
     */
    private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {

        @SuppressLint("ShowToast")
        @Override
        public boolean onQueryTextSubmit(String query) {
            FragmentManager fragmentManager = getFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("valorBuscado", query);
            Fragment fragment = new fragment_articulos();
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
            // Submitting a search replaces the container with no tag. It also sets the stored
            // title to the position-1 string.
            onSectionAttached(1);
            return false;
        }

        @SuppressLint("ShowToast")
        @Override
        public boolean onQueryTextChange(String newText) {
            // Only a fully cleared query reloads the list, with an empty filter. Partial typing
            // does nothing until the query is submitted.
            if (newText.length() == 0) {
                FragmentManager fragmentManager = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("valorBuscado", newText);
                Fragment fragment = new fragment_articulos();
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            }
            return false;
        }

    };

    /**
     * Tapping the search icon sets MostrarFecha to false and switches the bar to the logo with no
     * title, as on the articles screen. The event is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.search) {
            GlobalsVars.MostrarFecha = false;
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("");
            actionBar.setLogo(R.drawable.der);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
        }
        return super.onOptionsItemSelected(item);
    }

    public static Intent newFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
                return new Intent(Intent.ACTION_VIEW, uri);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Stores the position of the visible tagged fragment under "fragment", which onCreate reads
     * back. Checks run in order, so if several were visible the last match would win. If none is
     * visible the key is left unset.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Fragment fragment0 = getFragmentManager().findFragmentByTag("0");
        if (fragment0 != null && fragment0.isVisible()) {
            savedInstanceState.putInt("fragment", 0);
        }
        Fragment fragment1 = getFragmentManager().findFragmentByTag("1");
        if (fragment1 != null && fragment1.isVisible()) {
            savedInstanceState.putInt("fragment", 1);
        }
        Fragment fragment2 = getFragmentManager().findFragmentByTag("2");
        if (fragment2 != null && fragment2.isVisible()) {
            savedInstanceState.putInt("fragment", 2);
        }
        Fragment fragment3 = getFragmentManager().findFragmentByTag("3");
        if (fragment3 != null && fragment3.isVisible()) {
            savedInstanceState.putInt("fragment", 3);
        }
        Fragment fragment4 = getFragmentManager().findFragmentByTag("4");
        if (fragment4 != null && fragment4.isVisible()) {
            savedInstanceState.putInt("fragment", 4);
        }
        Fragment fragment5 = getFragmentManager().findFragmentByTag("5");
        if (fragment5 != null && fragment5.isVisible()) {
            savedInstanceState.putInt("fragment", 5);
        }
        Fragment fragment6 = getFragmentManager().findFragmentByTag("6");
        if (fragment6 != null && fragment6.isVisible()) {
            savedInstanceState.putInt("fragment", 6);
        }
        Fragment fragment7 = getFragmentManager().findFragmentByTag("7");
        if (fragment7 != null && fragment7.isVisible()) {
            savedInstanceState.putInt("fragment", 7);
        }
        Fragment fragment8 = getFragmentManager().findFragmentByTag("8");
        if (fragment8 != null && fragment8.isVisible()) {
            savedInstanceState.putInt("fragment", 7);
        }
        Fragment fragment9 = getFragmentManager().findFragmentByTag("9");
        if (fragment9 != null && fragment9.isVisible()) {
            savedInstanceState.putInt("fragment", 9);
        }

        // The promo flag is saved only when it is true. The restore uses getBoolean, which gives
        // false when the key is missing.
        if(GlobalsVars.NotificacionPromo){
            savedInstanceState.putBoolean("notificacionPromo",true);
        }
    }

    /**
     * Runs when a push notification is opened. It reads the payload's extra data and sets the
     * static flags that onCreate and onSaveInstanceState check.
     */
    class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Callback to implement in your app to handle when a notification is opened from the Android status bar or
         * a new one comes in while the app is running.
         *
         * @param result The message the user received from OneSignal.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String customKey;

            if (data != null) {
                // optString with a null fallback gives null when key "1" is missing, so the checks
                // below skip payloads without it.
                customKey = data.optString("1", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);

                // A value containing "Promo" sets two flags: NotificacionPromo opens the
                // promotions screen on the next onCreate, and ActualizacionObligatoria is set as
                // well.
                if (customKey != null && customKey.contains("Promo")) {
                    GlobalsVars.NotificacionPromo = true;
                    GlobalsVars.ActualizacionObligatoria = true;
                }

            }

            // ActionTaken means one of the notification's action buttons was pressed, not its
            // body. Only the button id is logged.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
            }

        }
    }

    /**
     * A support-library fragment that inflates fragment_main and reports its section number to the
     * host activity when it attaches.
     */
    public static class PlaceholderFragment extends android.support.v4.app.Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments Bundle, so it is kept when the framework
            // re-creates the fragment through the empty constructor.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_main, container, false);
        }

        @Override
        public void onAttach(Activity activity) {
            // The host must be a MainActivity, or this cast throws. The fragment must also have
            // been built with arguments, as newInstance does, or getArguments() is null.
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }


}
