package com.torrira.criptbook;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResponseListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps a Play Billing client for one activity. It buys in-app products, acknowledges new
 * purchases, and on connect replays owned purchases onto the UI. menuAct and comp decide which
 * activity class the held activity is cast to when "tienelupa" is owned.
 */
public class Cmp implements PurchasesUpdatedListener, BillingClientStateListener {

    private final boolean comp;
    private final boolean menuAct;
    private volatile Activity activity;
    private volatile BillingClient cliente;
    private QueryProductDetailsParams parametros;
    private String lop;
    private int reintentos;

    /**
     * The client is built here but not connected; conectar() must be called to connect.
     */
    public Cmp(Activity ac, String lop, boolean menuAct, boolean comp){
        this.comp = comp;
        this.menuAct = menuAct;
        setLop(lop);
        setReintentos(0);
        activity = ac;
        crearCliente();
    }

    /**
     * Builds the client only while an activity is held, so after destroy() cliente stays null.
     * Pending one-time purchases are enabled.
     */
    private void crearCliente(){

        try{

            if(activity != null){

                cliente = BillingClient.newBuilder(activity)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                                                                            .enableOneTimeProducts().build())
                        .setListener(this)
                        .build();

            }

        }catch(Exception ex){ ex.printStackTrace(); }

    }

    /**
     * Connects, rebuilding the client first if it was cleared. An IllegalStateException from
     * startConnection is turned into a toast.
     */
    public void conectar(){

        try{

            if(cliente == null)
                crearCliente();

            if(cliente != null){
                try{
                    cliente.startConnection(this);
                }catch(IllegalStateException i){
                    Toast.makeText(activity, "Error al realizar la conexión. Intente en otro momento.", Toast.LENGTH_SHORT)
                            .show();
                }
            }

        }catch(Exception ex){ ex.printStackTrace(); }

    }

    /**
     * Only purchases that are PURCHASED and not yet acknowledged are handled. The UI changes only
     * after acknowledgement returns OK.
     */
    private void manejarCompra(final Purchase purchase){

        try{

            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && !purchase.isAcknowledged()){
                final AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                final AcknowledgePurchaseResponseListener acknowledgeListener = billingResult -> {

                    if(billingResult != null){

                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                            if(purchase.getProducts() != null && purchase.getProducts().size() > 0){
                                if(purchase.getProducts().get(0) != null){
                                    // Only the first product id is examined. A "pack" id is looked
                                    // up by name as a Button id resource in the held activity.
                                    if(purchase.getProducts().get(0).startsWith("pack")){

                                        if(menuAct){

                                            int iddb = activity.getResources()
                                                    .getIdentifier(purchase.getProducts().get(0), "id",
                                                            activity.getPackageName());
                                            activity.findViewById(iddb)
                                                    .setBackgroundColor(0XFFEAA846);
                                            // The last opened pack keeps its own highlight over
                                            // the purchased color.
                                            String lastOpened = getLop();
                                            if(lastOpened != null && !lastOpened.equals("")){
                                                if(lastOpened.equals(purchase.getProducts().get(0))){
                                                    activity.findViewById(iddb)
                                                            .setBackgroundColor(0XFFCC33FF);
                                                }
                                            }
                                            String textito = ((Button) activity.findViewById(iddb)).getText().toString();
                                            // For example, "COMPRAR ($)\nPack 2" becomes "Pack
                                            // 2\nAdquirido".
                                            textito = textito.replace("COMPRAR ($)\n", "") + "\nAdquirido";
                                            ((Button) activity.findViewById(iddb)).setText(textito);
                                            activity.findViewById(iddb).setEnabled(true);

                                            // cambiarColor then recolors the button again based on
                                            // progress.
                                            cambiarColor(purchase.getProducts().get(0));
                                        }

                                    }else if(purchase.getProducts().get(0).equals("tienelupa")){
                                        if(menuAct){
                                            ((CripMenuActivity)activity).setTieneLupa(true);
                                        }else if(comp){
                                            ((CripActivityCompatibility)activity).setTieneLupa(true);
                                        }else{
                                            ((CripActivity)activity).setTieneLupa(true);
                                        }
                                    }
                                }
                            }

                        }

                    }

                };
                cliente.acknowledgePurchase(acknowledgeParams, acknowledgeListener);

            }

        }catch(Exception ex){ ex.printStackTrace(); }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        try{

            // A cancelled purchase shows a retry toast; other error codes are ignored.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
                for(Purchase purchase : list){
                    if(purchase != null){
                        manejarCompra(purchase);
                    }
                }
            }else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                Toast.makeText(activity, "Intenta de nuevo.", Toast.LENGTH_SHORT)
                        .show();
            }

        }catch(Exception ex){ ex.printStackTrace(); }

    }

    /**
     * Launches the purchase flow for the product whose id equals name. If name is not in the
     * product list, no flow starts.
     */
    public void compra(String name){

        try{

            if(cliente == null)
                crearCliente();

            // The product query is built once and reused for later purchases.
            if(parametros == null){
                final List<String> idProductos = Arrays.asList("pack2",
                                                               "pack3",
                                                               "pack4",
                                                               "pack5",
                                                               "pack6",
                                                               "pack7",
                                                               "pack8",
                                                               "pack9",
                                                               "pack10",
                                                               "pack11",
                                                               "tienelupa");
                List<QueryProductDetailsParams.Product> productLista = new ArrayList<>();
                for(String producto : idProductos){
                    productLista.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(producto)
                            .setProductType(BillingClient.ProductType.INAPP).build());
                }
                parametros = QueryProductDetailsParams.newBuilder().setProductList(productLista).build();
            }

            QueryProductDetailsResponseListener queryProductDetailsResponseListener = (billingResult, productDetailsList) -> {
                if(productDetailsList != null){
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        for(ProductDetails productDetails : productDetailsList){
                            if(productDetails.getProductId().equals(name)){
                                ImmutableList<BillingFlowParams.ProductDetailsParams> mensajeCompra =
                                        ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails).build());

                                BillingFlowParams billingFlowParams =
                                        BillingFlowParams.newBuilder().setProductDetailsParamsList(mensajeCompra).build();
                                cliente.launchBillingFlow(activity, billingFlowParams);
                                // Only the first matching product launches a flow.
                                break;
                            }
                        }
                    }
                }
            };

            cliente.queryProductDetailsAsync(parametros, queryProductDetailsResponseListener);

        }catch(Exception ex){ ex.printStackTrace(); }

    }

    /**
     * Colors a pack's button. The base color is orange, the last opened pack is purple, and the
     * button turns green with black text once the progress count equals the pack's asset count.
     * The asset count covers every name starting with "cript", which includes criptdata files. For
     * example, cript1.txt, criptdata1.txt, cript2.txt and criptdata2.txt count as 4.
     */
    public void cambiarColor(String nombre){

        try{

            String archivoDeProgreso = "progress.txt";
            List<String> linea = new ArrayList<>();
            int total = 0;
            int contador = 0;
            String[] contido = null;
            FileInputStream is = null;
            File f = null;

            try{

                String[] lista = activity.getAssets().list(nombre + "/");
                int iddb = activity.getResources()
                        .getIdentifier(nombre, "id",
                                activity.getPackageName());
                activity.findViewById(iddb)
                        .setBackgroundColor(0XFFFF9800);
                String lastOpened = getLop();
                if(lastOpened != null && !lastOpened.equals("")){
                    if(lastOpened.equals(nombre)){
                        iddb = activity.getResources()
                                .getIdentifier(nombre, "id",
                                        activity.getPackageName());
                        activity.findViewById(iddb)
                                .setBackgroundColor(0XFFCC33FF);
                    }
                }

                if(lista.length > 0){
                    for(String archivo : lista){
                        if(archivo.startsWith("cript"))
                            contador++;
                    }

                    f = new File(activity.getFilesDir().toString() + "/" + nombre + "/" + archivoDeProgreso);
                    if(f.exists()){
                        try{
                            is = new FileInputStream(f);
                            try(InputStreamReader isr = new InputStreamReader(is);
                                BufferedReader reader = new BufferedReader(isr)){
                                String c = "";
                                while((c = reader.readLine()) != null){
                                    linea.add(c);
                                }
                                if(linea.size() > 0){
                                    // Progress is read from the first line of progress.txt: the
                                    // text after the first ":" is split on commas, and empty
                                    // pieces are not counted. For example, "p:1,,3" counts 2.
                                    // Without a ":", indexOf gives -1, so the whole line is used.
                                    contido = linea.get(0).substring(linea.get(0).indexOf(":")+1).split(",");
                                    if(contido.length > 0){
                                        for(String s : contido){
                                            if(!s.equals("")){
                                                total++;
                                            }
                                        }
                                    }
                                }
                                // A missing progress.txt leaves the orange or purple color. An
                                // empty asset folder skips the count entirely.
                                if(contador == total){
                                    iddb = activity.getResources()
                                            .getIdentifier(nombre, "id",
                                                    activity.getPackageName());
                                    activity.findViewById(iddb)
                                            .setBackgroundColor(0XFFC6FF1A);
                                    ((Button) activity.findViewById(iddb)).setTextColor(Color.BLACK);
                                }
                            }
                        }catch(FileNotFoundException r){
                            r.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }catch(StringIndexOutOfBoundsException s){
                s.printStackTrace();
            }catch(FileNotFoundException r){
                r.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }catch(Exception ex){
                ex.printStackTrace();
            }

        }catch(Exception ex){ ex.printStackTrace(); }

    }

    /**
     * lop is read from billing callbacks, so access to it is synchronized.
     */
    public synchronized String getLop(){
        return lop;
    }

    public synchronized void setLop(String value){
        lop = value;
    }

    private synchronized void setReintentos(int valor){
        reintentos = valor;
    }

    /**
     * Allows at most 5 reconnect attempts in a row. Any setup result resets the counter through
     * setReintentos(0), so a sixth consecutive disconnect with no setup in between does not
     * reconnect.
     */
    private synchronized boolean reintentar(){
        if(reintentos < 5){
            reintentos++;
            return true;
        }
        return false;
    }

    /**
     * Drops the activity and ends the connection. After this, crearCliente builds no client until a
     * new Cmp is created.
     */
    public void destroy(){

        try{

            if(activity != null)
                activity = null;
            if(cliente != null){
                cliente.endConnection();
                cliente = null;
            }

        }catch(Exception ex){ ex.printStackTrace(); }
        finally{
            // Clears cliente even when endConnection throws.
            if(cliente != null)
                cliente = null;
        }

    }

    @Override
    public void onBillingServiceDisconnected() {

        try{

            if(reintentar())
                conectar();

        }catch(Exception ex){ ex.printStackTrace(); }

    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

        try{

            // Success or failure, a finished setup resets the reconnect budget.
            setReintentos(0);
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                QueryPurchaseHistoryParams historyParams = QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build();

                // This history listener ignores its own result. It only orders the owned-purchases
                // query so that it runs after the history query returns.
                PurchaseHistoryResponseListener purchaseHistoryResponseListener = (historyResult, history) -> {

                    QueryPurchasesParams purchasesParams = QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP).build();

                    PurchasesResponseListener purchasesResponseListener = (purchasesResult, purchases) -> {

                        if(purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK){

                            if(purchases != null){
                                for(int i=0; i<purchases.size(); i++){

                                    // Owned purchases are replayed onto the UI without
                                    // acknowledging them. Unlike in manejarCompra, "Adquirido" is
                                    // appended only if it is absent, so repeated setups do not
                                    // duplicate it.
                                    if(purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                            && purchases.get(i).getProducts() != null
                                            && purchases.get(i).getProducts().size() > 0){
                                        if(purchases.get(i).getProducts().get(0) != null){

                                            if(purchases.get(i).getProducts().get(0).startsWith("pack")){
                                                if(menuAct){

                                                    int iddb = activity.getResources()
                                                            .getIdentifier(purchases.get(i).getProducts().get(0), "id",
                                                                    activity.getPackageName());
                                                    activity.findViewById(iddb)
                                                            .setBackgroundColor(0XFFEAA846);
                                                    String lastOpened = getLop();
                                                    if(lastOpened != null && !lastOpened.equals("")){
                                                        if(lastOpened.equals(purchases.get(i).getProducts().get(0))){
                                                            activity.findViewById(iddb)
                                                                    .setBackgroundColor(0XFFCC33FF);
                                                        }
                                                    }
                                                    String textito = ((Button) activity.findViewById(iddb)).getText().toString();
                                                    if(!textito.contains("Adquirido")){
                                                        textito = textito.replace("COMPRAR ($)\n", "") + "\nAdquirido";
                                                        ((Button) activity.findViewById(iddb)).setText(textito);
                                                    }
                                                    activity.findViewById(iddb).setEnabled(true);

                                                    cambiarColor(purchases.get(i).getProducts().get(0));
                                                }
                                            }
                                            else if(purchases.get(i).getProducts().get(0).equals("tienelupa")){
                                                if(menuAct){
                                                    ((CripMenuActivity)activity).setTieneLupa(true);
                                                }else if(comp){
                                                    ((CripActivityCompatibility)activity).setTieneLupa(true);
                                                }else{
                                                    ((CripActivity)activity).setTieneLupa(true);
                                                }
                                            }

                                        }
                                    }
                                }
                            }

                        }

                    };

                    cliente.queryPurchasesAsync(purchasesParams, purchasesResponseListener);

                };

                cliente.queryPurchaseHistoryAsync(historyParams, purchaseHistoryResponseListener);

            }

        }catch(Exception ex){ ex.printStackTrace(); }

    }
}
