/*
 * Builds the shop's home screen as a fragment: it binds the views, settles the country name, and
 * uses that name as the top-level Firestore collection for most reads. Live snapshot listeners
 * refill product grids for popular items, deals and four category sections named in a slide
 * document, and drive a notification badge; each listener registration joins a list that
 * onDestroyView removes. One read of that slide document supplies the carousel, eight banner
 * targets with their image links, and the category names that start the category listeners. Click
 * handlers open other screens, dial or message a contact number, or open web pages.
 */
package com.lanleno;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.adapter.CategorieTopAdapter;
import com.lanleno.adapter.ProduitAdapter;
import com.lanleno.adapter.ProduitAdapterExport;
import com.lanleno.adapter.SliderViewAdapter;
import com.lanleno.model.CategorieItem;
import com.lanleno.model.Produit;
import com.lanleno.model.SliderItem;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;
import com.lanleno.viewHolder.ProduitViewHolder;
import com.bumptech.glide.Glide;
import com.ixreto.Ixreto;
import com.firebase.ui.firestore.paging.FirestorePagingAdapter;
import com.firebase.ui.firestore.paging.FirestorePagingOptions;
import com.github.islamkhsh.CardSliderViewPager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are bound once per view in initialisation and then shared by the Firestore callbacks and
 * click handlers below, so those callbacks assume initialisation has already run when they fire.
 */
public class MainHome extends Fragment {
    private View rootView;
    private CardSliderViewPager image_slider;
    /**
     * Recreated at the start of setSliderImage and filled with five entries in its success
     * callback before SliderViewAdapter receives it; until then the carousel has no adapter.
     */
    private ArrayList<SliderItem> mSliderList;
    private EditText et_search;
    private RecyclerView recycler_new, recycler_top, recycler_promo, recycler_categorie1, recycler_categorie2,
            recycler_categorie3, recycler_categorie4, recycler_search, recycler_collection;
    /**
     * Each list belongs to one snapshot listener, which clears and refills it per snapshot; the
     * adapter built in the same callback reads it by position, so list contents and adapter count
     * change together.
     */
    private List<Produit> mProduitNew, mProduitTop,
             mProduitHomme, mProduitPack, mProduitFemme, mProduitElectromenager;

    /**
     * Fixed lists built in getTopCategorie and getCollection; no query fills them.
     */
    private List<CategorieItem> mCategorieTop, mCollectionTop;

    /**
     * Progress dialog of the latest single-product fetch; the completion callbacks read this field
     * when they run rather than keeping their own reference.
     */
    private AlertDialog loading;

    private CategorieTopAdapter categorieTopAdapter, collectionAdapter;

    private FirebaseFirestore firestore;
    /**
     * Reassigned in every product listener callback, so it ends up pointing at whichever grid was
     * rebuilt most recently; each RecyclerView keeps its own adapter through setAdapter.
     */
    private ProduitAdapterExport produitAdapterExport;
    private ProduitAdapter produitAdapter;
    private ImageView iv_slide1, iv_slide2, iv_slide3, iv_slide4, iv_slide5, iv_slide6, iv_slide7, iv_slide8, iv_search;
    /**
     * Country name used as the top-level collection in most queries. initialisation may set it
     * from the signed-in user, then getPreferenceData overwrites it with the stored "pays"
     * preference, which is null when that key was never saved.
     */
    private String paysSelect;

    /**
     * Read by getSlidePostion for carousel positions 0 to 4.
     */
    String slider1, slider2, slider3, slider4, slider5;

    /**
     * Read by getProduitCountSearch to hide its progress bar.
     */
    private View dialogView;

    private FirebaseAuth firebaseAuth;
    private TextView tv_categorie1, tv_categorie2, tv_categorie3, tv_categorie4;
    private RelativeLayout rl_notification;
    private BottomNavigationView bottomNavigationView;

    /**
     * Banner targets in "type-value" form copied from the slide document; a null value makes the
     * matching banner show a wait message instead of navigating.
     */
    private String contentImage1, contentImage2, contentImage3, contentImage4, contentImage5, contentImage6, contentImage7, contentImage8;
    /**
     * Image URLs for the banners, loaded by Glide into iv_slide1 to iv_slide7 in
     * setSliderContentOnClick.
     */
    private String image1Link, image2Link, image3Link, image4Link, image5Link, image6Link, image7Link, image8Link;

    /**
     * Derived from paysSelect in onCreateView and put in front of the local number when dialing or
     * opening WhatsApp.
     */
    private String paysIndex;
    // The live queries of this view, removed when the view is destroyed.
    private List<ListenerRegistration> registrations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.main_home, container, false);
        // initialisation must run first: it binds the views and creates the lists and the
        // Firestore instance that every loader below uses.
        initialisation(rootView);
        // Runs after initialisation, so the stored "pays" preference replaces any country taken
        // from the signed-in user; the notification listener already started in initialisation
        // keeps the earlier value.
        getPreferenceData();
        // Computed from the final paysSelect, so it is ready before any dial or WhatsApp handler
        // can use it.
        paysIndex = Fonctions.getPaysIndex(paysSelect);
        // These loaders build their queries from paysSelect. The slide read is asynchronous; its
        // callback later starts the four category listeners and wires the banners.
        setSliderImage();
        getTopProduct();
        getNewsProduct();
        // getTopCategorie and getCollection fill their grids from fixed local lists without any
        // network read.
        getTopCategorie();
        getCollection();
        // Handlers are attached on the inflated root; the category "see all" links are attached
        // later, inside the slide callback, because their targets are only known then.
        setOnClickListner(rootView);


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (ListenerRegistration registration : registrations) {
            registration.remove();
        }
        registrations.clear();
    }



    /**
     * Called from the slide document callback after the content and link fields are set, so a null
     * target in a handler means the field was absent from that document, not that the read is
     * still running. Each isAdded() check skips the Glide call when the fragment is detached,
     * where getContext() returns null; the click handlers are attached either way.
     */
    private void setSliderContentOnClick(){
        if (isAdded()){
            Glide.with(getContext()).load(image1Link).into(iv_slide1);
        }
        // Banners one to seven follow the same pattern: a non-null target is routed by
        // setSlideImageDataType, a null one gives a short wait toast.
        iv_slide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentImage1 != null){
                    setSlideImageDataType(contentImage1);
                }else {
                    Toast.makeText(getContext(),"Veuillez patientez quelque instant...", Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (isAdded()){
            Glide.with(getContext()).load(image2Link).into(iv_slide2);
        }
        iv_slide2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentImage2 != null){
                    setSlideImageDataType(contentImage2);
                }else {
                    Toast.makeText(getContext(),"Veuillez patientez quelque instant...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (isAdded()){
            Glide.with(getContext()).load(image3Link).into(iv_slide3);
        }
        iv_slide3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentImage3 != null){
                    setSlideImageDataType(contentImage3);
                }else {
                    Toast.makeText(getContext(),"Veuillez patientez quelque instant...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (isAdded()){
            Glide.with(getContext()).load(image4Link).into(iv_slide4);
        }
        iv_slide4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentImage4 != null){
                    setSlideImageDataType(contentImage4);
                }else {
                    Toast.makeText(getContext(),"Veuillez patientez quelque instant...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (isAdded()){
            Glide.with(getContext()).load(image5Link).into(iv_slide5);
        }
        iv_slide5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentImage5 != null){
                    setSlideImageDataType(contentImage5);
                }else {
                    Toast.makeText(getContext(),"Veuillez patientez quelque instant...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (isAdded()){
            Glide.with(getContext()).load(image6Link).into(iv_slide6);
        }
        iv_slide6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentImage6 != null){
                    setSlideImageDataType(contentImage6);
                }else {
                    Toast.makeText(getContext(),"Veuillez patientez quelque instant...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (isAdded()){
            Glide.with(getContext()).load(image7Link).into(iv_slide7);
        }
        iv_slide7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentImage7 != null){
                    setSlideImageDataType(contentImage7);
                }else {
                    Toast.makeText(getContext(),"Veuillez patientez quelque instant...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The eighth banner ignores contentImage8 and always opens the contact dialog.
        iv_slide8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContatOptionDialog();
            }
        });


    }

    /**
     * Builds a two-card dialog; each card dismisses it first, then picks the local number from
     * paysSelect: "Togo" and "Benin" each have their own, and any other country falls to the
     * third. The number is prefixed with paysIndex, so for "Benin" the target is paysIndex
     * followed by 90000002.
     */
    private void openContatOptionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.dialog_call_option, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        // The first card opens a WhatsApp chat; the second opens the dialer, using the same
        // country-to-number choice.
        view.findViewById(R.id.cv_call1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // equals is called on paysSelect, so this handler needs a non-null country.
                if (paysSelect.equals("Togo")){
                    contactWhatsapp(paysIndex,"90000001");
                }else if (paysSelect.equals("Benin")){
                    contactWhatsapp(paysIndex,"90000002");
                }else{
                    contactWhatsapp(paysIndex,"90000003");
                }


            }
        });

        view.findViewById(R.id.cv_call2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (paysSelect.equals("Togo")){
                    callAdministration(paysIndex,"90000001");
                }else if (paysSelect.equals("Benin")){
                    callAdministration(paysIndex,"90000002");
                }else{
                    callAdministration(paysIndex,"90000003");
                }

            }
        });

        // Touches outside do not close the dialog; the back key or a card does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so no call
     * permission is needed. Uri.fromParts builds a "tel" URI whose scheme-specific part is the
     * index followed by the local digits.
     */
    private void callAdministration(String index,String number){
        String phoneNumber = index + number;
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel",phoneNumber, null));
        startActivity(intent);
    }


    // Le contenu a la forme "type-valeur" (categorie, produit ou link)
    private void setSlideImageDataType(String content){
        // The first switch maps the text before the first dash to a known type and any other
        // prefix to "none", which the second switch has no case for, so such a banner click does
        // nothing. Trace: "produit-42" splits into "produit" and "42", so
        // getProductOnDatabase("42") runs.
        String type;
        switch (content.split("-")[0]){
            case "categorie" :
                type = "categorie";
                break;
            case "produit" :
                type = "produit";
                break;
            case "link" :
                type = "link";
                break;

            default: type = "none";
        }

        switch (type){
            case "categorie":
                Intent intent = new Intent(getContext(), MainProduit.class);
                // Only the text between the first and second dash is passed, so a category name
                // containing a dash is cut there; a value with nothing after the dash has no
                // element 1 and split()[1] throws.
                intent.putExtra("categorie",content.split("-")[1]);
                // categorieId is a fixed literal on this path; MainProduit receives the category
                // by name.
                intent.putExtra("categorieId", "dsfsdf");
                startActivity(intent);
                break;

            case "produit":
                getProductOnDatabase(content.split("-")[1]);
                break;
            case "link":
                // substring(5) drops exactly the five characters of "link-" and keeps the rest
                // whole, so a target that itself contains dashes survives, unlike with split:
                // "link-abc-def" yields "abc-def".
                openSliderLink(content.substring(5));
                break;

        }
    }

    /**
     * ACTION_VIEW lets the system pick an app for the parsed URI; startActivity throws
     * ActivityNotFoundException when no installed app can handle it.
     */
    private void openSliderLink(String link){
        Uri page = Uri.parse(link);
        Intent linkIntent = new Intent(Intent.ACTION_VIEW,page);
        startActivity(linkIntent);
    }

    /**
     * Fetches one product by id and opens its detail screen. The country collection comes from
     * Prevalent.onlineUsers rather than paysSelect, so it follows the user data loaded in
     * initialisation, not the stored preference.
     */
    private void getProductOnDatabase(String produitId){
        // The dialog is created and shown before the request so it covers the whole wait; the
        // completion callback dismisses it.
        loading = Ixreto.dialog.showSimpleProgressDialog(getContext(),"Chargement du produit");
        loading.show();

        firestore.collection(Prevalent.onlineUsers.getPays()).document("Produit").collection("List")
        .document(produitId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // The dialog is dismissed on every path. The loading field is shared with
                // getUniqueProduit, so only the most recently created dialog can be reached
                // through it. A deleted product gives a message instead of an empty detail screen.
                if (task.isSuccessful()){
                    loading.dismiss();
                    Produit produit = task.getResult().toObject(Produit.class);
                    if (produit == null) {
                        Toast.makeText(getContext(),"Le produit n'existe plus...",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getContext(), MainProduitDetail.class);
                    // The Produit goes whole into the intent, which requires it to be Serializable
                    // or Parcelable for putExtra to accept it.
                    intent.putExtra("produit", produit);
                    startActivity(intent);
                }else {
                    loading.dismiss();
                    // A failed task carries the exception whose message is shown to the user.
                    Toast.makeText(getContext(),"Erreur: " + task.getException().getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getPreferenceData(){
        // Reads the private "online_user" preferences file; getActivity() is non-null here because
        // the fragment is attached while onCreateView runs.
        SharedPreferences preferenceManager = getActivity().getSharedPreferences("online_user", Context.MODE_PRIVATE);
        // getString yields null when "pays" was never stored, and that null then replaces any
        // country set in initialisation.
        paysSelect = preferenceManager.getString("pays", null);
    }


    /**
     * Attaches the fixed navigation handlers. Screens tied to an account check FirebaseAuth at
     * click time, so signing in or out after the view was built is taken into account.
     */
    private void setOnClickListner(View view){




        // Opens a fixed web page through the same path the "link" banners use.
        view.findViewById(R.id.llay_vendez).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = "https://www.shop.example/marketplace-mail.html";
                openSliderLink(link);
            }
        });

        view.findViewById(R.id.tv_allOffres).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MainProduit.class);
                // A fixed category name plus the same "inconnue" marker used by the home category
                // "see all" links.
                intent.putExtra("categorie","Offres du jour");
                intent.putExtra("categorieId", "inconnue");
                startActivity(intent);
            }
        });

        view.findViewById(R.id.cv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search card only launches MainProduitSearch; no query runs here.
                startActivity(new Intent(getContext(),MainProduitSearch.class));
            }
        });

        view.findViewById(R.id.llay_distributeur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(),MainDistributeur.class));
            }
        });

        view.findViewById(R.id.rl_icon_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notifications need a signed-in user; without one a toast explains and the login
                // screen opens.
                if (firebaseAuth.getCurrentUser() != null){
                    startActivity(new Intent(getContext(), MainNotification.class));
                }else {
                    Toast.makeText(getContext(),"Merci de vous connectez...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginScreen.class));
                }

            }
        });

        view.findViewById(R.id.llay_commande).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Item 3 of the bottom navigation is checked before the sign-in test, so it is
                // highlighted whether the orders screen or the login screen opens; getItem(3)
                // needs at least four menu items.
                bottomNavigationView.getMenu().getItem(3).setChecked(true);
                if (firebaseAuth.getCurrentUser() == null){
                    Toast.makeText(getContext(),"Merci de vous connectez...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginScreen.class));
                }else {
                    startActivity(new Intent(getContext(), MainCommande.class));
                }

            }
        });

        view.findViewById(R.id.llay_produit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the product list with no category extras.
                Intent intent = new Intent(getContext(), MainProduit.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.llay_historique).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the orders card, leading to the history screen when signed in.
                bottomNavigationView.getMenu().getItem(3).setChecked(true);
                if (firebaseAuth.getCurrentUser() == null){
                    Toast.makeText(getContext(),"Merci de vous connectez...", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginScreen.class));
                }else {
                    startActivity(new Intent(getContext(), MainHistorique.class));
                }

            }
        });

    }

    /**
     * Searches products whose "nom_search" array contains the lowercased term, so stored tokens
     * must be lowercase to match: "Robe" becomes "robe" and matches a document listing "robe". The
     * same query feeds a one-shot empty check and a paging adapter shown in recycler_search.
     */
    private void getProduitSearch(String nomRecherche){
        Query query = firestore.collection(paysSelect).document("Produit").collection("List")
                .whereArrayContains("nom_search",nomRecherche.toLowerCase());
        getProduitCountSearch(query);

        // Pages of 20 with an initial load of 20, so the first fetch brings 20 documents;
        // placeholders let the list reserve rows before later pages arrive.
        PagedList.Config config = new PagedList.Config.Builder()
                .setInitialLoadSizeHint(20)
                .setPageSize(20)
                .setEnablePlaceholders(true)
                .build();

        FirestorePagingOptions<Produit> options = new FirestorePagingOptions.Builder<Produit>()
                .setQuery(query,config, Produit.class)
                .build();

        // FirestorePagingAdapter converts each page's documents to Produit before they reach
        // onBindViewHolder.
        FirestorePagingAdapter<Produit, ProduitViewHolder> adapter = new FirestorePagingAdapter<Produit, ProduitViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull ProduitViewHolder holder, int position, @NonNull Produit produit) {

                // A missing or zero star value shows five stars; any other value is shown as it
                // is, so 3 shows three stars.
                if (produit.getStar() != null){
                    if (produit.getStar() != 0){
                        holder.rating.setRating(produit.getStar().floatValue());
                    }else {
                        holder.rating.setRating(5);
                    }
                }else {
                    holder.rating.setRating(5);
                }


                // No promotion (null or 0) hides both promo views and shows only the price.
                // Otherwise the percentage, the struck-through old price and the current price are
                // shown: promoCount 20 reads "20%". intValue() drops any fraction before
                // moneyFormat, so a price of 1500.75 would be formatted as 1500.
                if (produit.getPromoCount() == null || produit.getPromoCount() == 0){
                    holder.llay_promo.setVisibility(View.GONE);
                    holder.rl_promo_icon.setVisibility(View.GONE);
                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                }else {
                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                    holder.tv_promo_count.setText(produit.getPromoCount() + "%");
                    holder.llay_promo.setVisibility(View.VISIBLE);
                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                    // OR adds the strike-through flag while keeping the paint flags already set on
                    // the view.
                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                }

                // Thumbnail is loaded by Glide from the product's thumb URL.
                Glide.with(getContext()).load(produit.getThumb()).into(holder.iv_image);
                holder.tv_text1.setText(produit.getNom());
                // The listener captures this row's Produit, so a tap opens the product bound at
                // that moment.
                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), MainProduitDetail.class);
                        intent.putExtra("produit", produit);
                        getContext().startActivity(intent);
                    }
                });
            }

            @NonNull
            @Override
            public ProduitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.ligne_produit, parent, false);
                return new ProduitViewHolder(view);
            }
        };
        // Two-column grid; setHasFixedSize(false) because the item count grows as pages load.
        recycler_search.setHasFixedSize(false);
        recycler_search.setLayoutManager(new GridLayoutManager(getContext(),2));
        recycler_search.setAdapter(adapter);
        // No lifecycle owner is set in the options, so loading begins with this explicit
        // startListening call.
        adapter.startListening();
    }

    /**
     * Runs the search query once; an empty result shows a toast, and on success the progress bar
     * in dialogView is hidden whether or not results came back. Only success has a listener, so a
     * failed read shows nothing.
     */
    private void getProduitCountSearch(Query query){
        query.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                if (queryDocumentSnapshots.isEmpty()){
                    Toast.makeText(getContext(),"Aucun produit trouvé...", Toast.LENGTH_SHORT).show();
                }
                dialogView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens a WhatsApp chat with paysIndex followed by the number, using the WhatsApp send URL
     * with an empty message. setPackage limits the intent to the WhatsApp app; when it is not
     * installed no activity resolves and the click has no effect. After a launch the hosting
     * activity is finished.
     */
    private void contactWhatsapp(String paysIndex, String numberPhone){
        PackageManager packageManager = getContext().getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        try {
            // URLEncoder.encode with a charset name declares the checked
            // UnsupportedEncodingException, which is why this block sits in a try.
            String url = "https://api.whatsapp.com/send?phone="+ paysIndex + numberPhone +"&text=" + URLEncoder.encode("", "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));

            // The new-task flag starts WhatsApp in its own task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (i.resolveActivity(getContext().getPackageManager()) == null){

            }else {
                getContext().startActivity(i);
                getActivity().finish();
            }
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(getContext(),"Veuillez dabord vous assurer que Whatsapp est installer sur votre téléphone", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reads the slide document once with get(), not a listener, so later edits to it appear only
     * when the view is created again. Only success is handled; on failure the carousel gets no
     * adapter and the banners get no images or handlers.
     */
    private void setSliderImage(){
        mSliderList = new ArrayList<>();
       firestore.collection(paysSelect).document("Slide").collection("Image").document("Link")
        .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                // Five carousel entries, each built from a slideN image, slideN_id and slideN_type
                // triple; a missing field becomes null inside the item rather than skipping it, so
                // the list always holds five items.
                mSliderList.add(new SliderItem(documentSnapshot.getString("slide1"), documentSnapshot.getString("slide1_id"),
                        documentSnapshot.getString("slide1_type")));

                mSliderList.add(new SliderItem(documentSnapshot.getString("slide2"), documentSnapshot.getString("slide2_id"),
                        documentSnapshot.getString("slide2_type")));

                mSliderList.add(new SliderItem(documentSnapshot.getString("slide3"), documentSnapshot.getString("slide3_id"),
                        documentSnapshot.getString("slide3_type")));

                mSliderList.add(new SliderItem(documentSnapshot.getString("slide4"), documentSnapshot.getString("slide4_id"),
                        documentSnapshot.getString("slide4_type")));

                mSliderList.add(new SliderItem(documentSnapshot.getString("slide5"), documentSnapshot.getString("slide5_id"),
                        documentSnapshot.getString("slide5_type")));

                // Banner targets and image links are stored in fields so the handlers attached in
                // setSliderContentOnClick can read them on click.
                contentImage1 = documentSnapshot.getString("image1");
                contentImage2 = documentSnapshot.getString("image2");
                contentImage3 = documentSnapshot.getString("image3");
                contentImage4 = documentSnapshot.getString("image4");
                contentImage5 = documentSnapshot.getString("image5");
                contentImage6 = documentSnapshot.getString("image6");
                contentImage7 = documentSnapshot.getString("image7");
                contentImage8 = documentSnapshot.getString("image8");

                image1Link = documentSnapshot.getString("image1Link");
                image2Link = documentSnapshot.getString("image2Link");
                image3Link = documentSnapshot.getString("image3Link");
                image4Link = documentSnapshot.getString("image4Link");
                image5Link = documentSnapshot.getString("image5Link");
                image6Link = documentSnapshot.getString("image6Link");
                image7Link = documentSnapshot.getString("image7Link");
                image8Link = documentSnapshot.getString("image8Link");


                // final lets the anonymous click listeners below capture each name.
                final String homeCategorie1 = documentSnapshot.getString("homeCategorie1");
                final String homeCategorie2 = documentSnapshot.getString("homeCategorie2");
                final String homeCategorie3 = documentSnapshot.getString("homeCategorie3");
                final String homeCategorie4 = documentSnapshot.getString("homeCategorie4");


                // Each non-null name starts a listener for its section, sets its title and wires
                // its "see all" link; a null name leaves that section empty and its link without a
                // handler. Section 1 fills recycler_categorie1, section 2 recycler_categorie2,
                // section 3 recycler_categorie3 and section 4 recycler_categorie4.
                if (homeCategorie1 != null){
                    getElectromenagerProduct(homeCategorie1);
                    tv_categorie1.setText(homeCategorie1);
                    rootView.findViewById(R.id.tv_allMaison).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), MainProduit.class);
                            intent.putExtra("categorie",homeCategorie1);
                            intent.putExtra("categorieId", "inconnue");
                            startActivity(intent);
                        }
                    });
                }

                if (homeCategorie2 != null){
                    getFemmeProduct(homeCategorie2);
                    tv_categorie2.setText(homeCategorie2);
                    rootView.findViewById(R.id.tv_allFemme).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), MainProduit.class);
                            intent.putExtra("categorie",homeCategorie2);
                            intent.putExtra("categorieId", "inconnue");
                            startActivity(intent);
                        }
                    });
                }

                if (homeCategorie3 != null){
                    getHommeProduct(homeCategorie3);
                    tv_categorie3.setText(homeCategorie3);
                    rootView.findViewById(R.id.tv_allHomme).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), MainProduit.class);
                            intent.putExtra("categorie",homeCategorie3);
                            intent.putExtra("categorieId", "inconnue");
                            startActivity(intent);
                        }
                    });
                }

                if (homeCategorie4 != null){
                    getPackProduct(homeCategorie4);
                    tv_categorie4.setText(homeCategorie4);
                    rootView.findViewById(R.id.tv_allPack).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), MainProduit.class);
                            intent.putExtra("categorie",homeCategorie4);
                            intent.putExtra("categorieId", "inconnue");
                            startActivity(intent);
                        }
                    });
                }

                // The adapter is created after all five items are added, and the banners are wired
                // after their fields are set, so neither sees a partly filled state.
                createSliderView();
                setSliderContentOnClick();
            }
        });
    }

    private void createSliderView(){
        // Attaches SliderViewAdapter over the five slide items to the card slider.
        image_slider.setAdapter(new SliderViewAdapter(getContext(),mSliderList));
    }

    /**
     * Maps carousel positions 0 to 4 to slider1 through slider5; any other position returns the
     * initial literal unchanged.
     */
    private String getSlidePostion(int position){
        String positionImage = "fdsfd";
        if (position == 0){
            positionImage = slider1;
        }else if(position == 1){
            positionImage = slider2;
        }else if(position == 2){
            positionImage = slider3;
        }else if(position == 3){
            positionImage = slider4;
        }else if(position == 4){
            positionImage = slider5;
        }

        return positionImage;
    }



    /**
     * Works like getProductOnDatabase but reads under paysSelect, first shows the id in a long
     * toast, and checks exists() before converting, so a deleted product gives a message instead
     * of a detail screen.
     */
    private void getUniqueProduit(String produitId){
        Toast.makeText(getContext(),produitId,Toast.LENGTH_LONG).show();
        // Assigning loading here replaces the reference to any dialog created by another fetch.
        loading = Ixreto.dialog.showSimpleProgressDialog(getContext(),"Veuillez patientez...");
        loading.show();
        firestore.collection(paysSelect).document("Produit").collection("List").document(produitId)
                .get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()){
                    if (task.getResult().exists()){
                        Produit produit = task.getResult().toObject(Produit.class);
                        loading.dismiss();
                        Intent intent = new Intent(getContext(), MainProduitDetail.class);
                        intent.putExtra("produit", produit);
                        startActivity(intent);
                    }else {
                        loading.dismiss();
                        Toast.makeText(getContext(),"Le produit n'existe plus...",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    loading.dismiss();
                    Toast.makeText(getContext(),"Erreur " + task.getException().getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initialisation(View view){
        // Views are looked up once here; later code reads these fields instead of calling
        // findViewById again.
        image_slider = view.findViewById(R.id.viewPager);
        recycler_new = view.findViewById(R.id.recycler_new);
        recycler_top = view.findViewById(R.id.recycler_top);
        recycler_categorie1 = view.findViewById(R.id.recycler_categorie1);
        recycler_categorie2 = view.findViewById(R.id.recycler_categorie2);
        recycler_categorie3 = view.findViewById(R.id.recycler_categorie3);
        recycler_categorie4 = view.findViewById(R.id.recycler_categorie4);
        recycler_promo = view.findViewById(R.id.recycler_promo);
        // Taken from the activity's layout, not this fragment's, so it is found only when the
        // hosting activity contains bottom_navigation.
        bottomNavigationView = getActivity().findViewById(R.id.bottom_navigation);

        et_search = view.findViewById(R.id.et_search);
        iv_search = view.findViewById(R.id.iv_search);

        recycler_collection = view.findViewById(R.id.recycler_collection);
        rl_notification = view.findViewById(R.id.rl_notification);

        iv_slide1 = view.findViewById(R.id.iv_slide1);
        iv_slide2 = view.findViewById(R.id.iv_slide2);
        iv_slide3 = view.findViewById(R.id.iv_slide3);
        iv_slide4 = view.findViewById(R.id.iv_slide4);
        iv_slide5 = view.findViewById(R.id.iv_slide5);
        iv_slide6 = view.findViewById(R.id.iv_slide6);
        iv_slide7 = view.findViewById(R.id.iv_slide7);
        iv_slide8 = view.findViewById(R.id.iv_slide8);

        tv_categorie1 = view.findViewById(R.id.tv_categorie1);
        tv_categorie2 = view.findViewById(R.id.tv_categorie2);
        tv_categorie3 = view.findViewById(R.id.tv_categorie3);
        tv_categorie4 = view.findViewById(R.id.tv_categorie4);



        // Lists are created once per view; listeners clear and refill them rather than replacing
        // them, because the adapters built in the callbacks read these same fields.
        mProduitNew = new ArrayList<>();
        mProduitTop = new ArrayList<>();
        mProduitFemme = new ArrayList<>();
        mProduitElectromenager = new ArrayList<>();
        mProduitHomme = new ArrayList<>();
        mProduitPack = new ArrayList<>();

        // Default Firestore and FirebaseAuth instances for the app.
        firestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        // Runs before Prevalent.onlineUsers is read just below.
        Fonctions.initialiseUsersData(getContext());

        // With a signed-in user, the country comes from the user's data and the notification
        // listener starts, since its path needs the user id.
        if (firebaseAuth.getCurrentUser() != null){
            paysSelect = Prevalent.onlineUsers.getPays();
            getNotificationCount();
        }

    }

    /**
     * Watches only the user's newest notification: ordered by timestamp descending with limit 1.
     * The badge shows when that one has read false; a read newest notification hides it even if
     * older ones are unread. An empty result or an error hides the badge.
     */
    private void getNotificationCount(){
        registrations.add(firestore.collection(paysSelect).document("Notification").collection(firebaseAuth.getCurrentUser().getUid())
                .orderBy("timestamp",Query.Direction.DESCENDING).limit(1)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                        if (value != null ){
                            if (!value.isEmpty()){
                                for (DocumentSnapshot snapshot : value){
                                    // getBoolean returns a Boolean that is unboxed in this test,
                                    // so each notification needs a read field.
                                    if (snapshot.getBoolean("read")){
                                        rl_notification.setVisibility(View.GONE);
                                    }else {
                                        rl_notification.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else {
                                rl_notification.setVisibility(View.GONE);
                            }

                        }else {
                            rl_notification.setVisibility(View.GONE);
                        }

                    }
                }));
    }


    /**
     * Listens to up to six documents with popularity true, newest popularityTime first. An
     * equality filter combined with ordering on another field needs a Firestore composite index;
     * without one the listener receives an error and no snapshot.
     */
    private void getTopProduct(){
        // Clearing here empties the data before the first snapshot arrives; the callback clears
        // again on each event.
        mProduitTop.clear();
        registrations.add(firestore.collection(paysSelect).document("Produit").collection("List")
                .whereEqualTo("popularity",true).orderBy("popularityTime",Query.Direction.DESCENDING).limit(6)
        .addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                // An error event carries no snapshot; the rows already shown stay.
                if (queryDocumentSnapshots == null) {
                    return;
                }
                // Clearing before refilling makes each snapshot replace the rows: two snapshots of
                // six documents leave six, not twelve.
                mProduitTop.clear();
                for (DocumentSnapshot snapshot : queryDocumentSnapshots){
                    Produit produit = snapshot.toObject(Produit.class);
                    mProduitTop.add(produit);
                }

                // A new adapter is built per snapshot, reading mProduitTop by position, and is set
                // on the grid, so the grid shows the latest list.
                produitAdapterExport = new ProduitAdapterExport(getContext(), mProduitTop) {
                    @Override
                    public ProduitAdapterExport.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.ligne_produit, parent, false);
                        return new ViewHolder(view);
                    }

                    @Override
                    public void onBindViewHolder(ViewHolder holder, int position) {

                        final Produit produit = mProduitTop.get(position);

                        // Same rating and promo rules as the search rows: missing or zero stars
                        // show five, and a null or zero promoCount hides the promo views.
                        if (produit.getStar() != null){
                            if (produit.getStar() != 0){
                                holder.rating.setRating(produit.getStar().floatValue());
                            }else {
                                holder.rating.setRating(5);
                            }
                        }else {
                            holder.rating.setRating(5);
                        }

                        if (produit.getPromoCount() == null || produit.getPromoCount() == 0){
                            holder.llay_promo.setVisibility(View.GONE);
                            holder.rl_promo_icon.setVisibility(View.GONE);
                            holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                        }else {
                            holder.rl_promo_icon.setVisibility(View.VISIBLE);
                            holder.tv_promo_count.setText(produit.getPromoCount() + "%");
                            holder.llay_promo.setVisibility(View.VISIBLE);
                            holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                            holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                        }

                        Glide.with(getContext()).load(produit.getThumb()).into(holder.iv_image);
                        holder.tv_text1.setText(produit.getNom());
                        holder.llay_click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), MainProduitDetail.class);
                                intent.putExtra("produit", produit);
                                getContext().startActivity(intent);
                            }
                        });
                    }
                };
                recycler_top.setHasFixedSize(false);
                recycler_top.setLayoutManager(new GridLayoutManager(getContext(), 2));
                // notifyDataSetChanged runs before the adapter is attached; setAdapter makes the
                // grid read its items fresh either way.
                produitAdapterExport.notifyDataSetChanged();
                recycler_top.setAdapter(produitAdapterExport);
            }
        }));

    }

    /**
     * Ten fixed categories with bundled icons. Every entry has the same id literal, so the name is
     * what tells MainProduit which category was picked.
     */
    private void getTopCategorie(){
        mCategorieTop = new ArrayList<>();
        mCategorieTop.add(new CategorieItem("dsfds","Ordinateurs", R.drawable.kon3));
        mCategorieTop.add(new CategorieItem("dsfds","Electronique", R.drawable.kon4));
        mCategorieTop.add(new CategorieItem("dsfds","Maison et bureau", R.drawable.kon6));
        mCategorieTop.add(new CategorieItem("dsfds","Epicerie et divers", R.drawable.kon1));
        mCategorieTop.add(new CategorieItem("dsfds","Sport et Fitness", R.drawable.kon9));
        mCategorieTop.add(new CategorieItem("dsfds","Téléphones et Tablettes", R.drawable.kon2));
        mCategorieTop.add(new CategorieItem("dsfds","Best Fashion", R.drawable.kon5));
        mCategorieTop.add(new CategorieItem("dsfds","Enfants et jouets", R.drawable.kon7));
        mCategorieTop.add(new CategorieItem("dsfds","Beauté, santé et soins", R.drawable.kon8));
        mCategorieTop.add(new CategorieItem("dsfds","Automobile", R.drawable.kon10));


        categorieTopAdapter = new CategorieTopAdapter(getContext(), mCategorieTop, 2) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {

                // Each row uses its item's name and icon resource, and the click sends that item's
                // name and id.
                final CategorieItem categorieItem = mCategorieTop.get(position);

                holder.tv_nom.setText(categorieItem.getNom());
                holder.iv_icon.setImageResource(categorieItem.getIconInt());

                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), MainProduit.class);
                        intent.putExtra("categorie",categorieItem.getNom());
                        intent.putExtra("categorieId", categorieItem.getId());
                        startActivity(intent);
                    }
                });

            }
        };
        // Vertical two-column grid, so the ten items fill five rows.
        recycler_promo.setLayoutManager(new GridLayoutManager(getContext(), 2));
        categorieTopAdapter.notifyDataSetChanged();
        recycler_promo.setAdapter(categorieTopAdapter);
    }

    private void getCollection(){
        // Twelve fixed collections with bundled icons, built and clicked the same way as the
        // categories.
        mCollectionTop = new ArrayList<>();
        mCollectionTop.add(new CategorieItem("dsfds","Courses du quotidien", R.drawable.cat8));
        mCollectionTop.add(new CategorieItem("dsfds","Cinéma", R.drawable.cat11));
        mCollectionTop.add(new CategorieItem("dsfds","L'art du rangement", R.drawable.cat9));
        mCollectionTop.add(new CategorieItem("dsfds","Sapé comme jamais", R.drawable.cat6));
        mCollectionTop.add(new CategorieItem("dsfds","Corps de rêve", R.drawable.cat1));
        mCollectionTop.add(new CategorieItem("dsfds","Allons jouer", R.drawable.cat4));
        mCollectionTop.add(new CategorieItem("dsfds","Made in Togo", R.drawable.cat2));
        mCollectionTop.add(new CategorieItem("dsfds","Bling Bling", R.drawable.cat3));
        mCollectionTop.add(new CategorieItem("dsfds","Décoration", R.drawable.cat5));
        mCollectionTop.add(new CategorieItem("dsfds","Robes et combinaisons", R.drawable.cat7));
        mCollectionTop.add(new CategorieItem("dsfds","Cuisine 5 étoiles", R.drawable.cat10));
        mCollectionTop.add(new CategorieItem("dsfds","Gadget électronique", R.drawable.cat12));

        collectionAdapter = new CategorieTopAdapter(getContext(), mCollectionTop, 3) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {

                final CategorieItem categorieItem = mCollectionTop.get(position);

                holder.tv_nom.setText(categorieItem.getNom());
                holder.iv_icon.setImageResource(categorieItem.getIconInt());

                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), MainProduit.class);
                        intent.putExtra("categorie",categorieItem.getNom());
                        intent.putExtra("categorieId", categorieItem.getId());
                        startActivity(intent);
                    }
                });

            }
        };
        // HORIZONTAL with a span count of 2 means two rows scrolling sideways, so twelve items lay
        // out as six columns.
        recycler_collection.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        collectionAdapter.notifyDataSetChanged();
        recycler_collection.setAdapter(collectionAdapter);
    }


    /**
     * Same shape as getTopProduct, filtering deal true and ordering by dealTime, up to six items
     * into recycler_new. mProduitNew is not cleared before registering; the first snapshot clears
     * it.
     */
    private void getNewsProduct(){
        registrations.add(firestore.collection(paysSelect).document("Produit").collection("List")
                .whereEqualTo("deal",true).orderBy("dealTime",Query.Direction.DESCENDING).limit(6)
        .addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                if (queryDocumentSnapshots == null) {
                    return;
                }
                mProduitNew.clear();
                for (DocumentSnapshot snapshot : queryDocumentSnapshots){
                    Produit produit = snapshot.toObject(Produit.class);
                    mProduitNew.add(produit);
                }

                // Assigns the shared produitAdapterExport field, replacing whichever grid adapter
                // it held; that other grid keeps its own.
                produitAdapterExport = new ProduitAdapterExport(getContext(), mProduitNew) {
                    @Override
                    public ProduitAdapterExport.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.ligne_produit, parent, false);
                        return new ViewHolder(view);
                    }

                    @Override
                    public void onBindViewHolder(ViewHolder holder, int position) {
                        final Produit produit = mProduitNew.get(position);

                        if (produit.getStar() != null){
                            if (produit.getStar() != 0){
                                holder.rating.setRating(produit.getStar().floatValue());
                            }else {
                                holder.rating.setRating(5);
                            }
                        }else {
                            holder.rating.setRating(5);
                        }

                        if (produit.getPromoCount() == null || produit.getPromoCount() == 0){
                            holder.llay_promo.setVisibility(View.GONE);
                            holder.rl_promo_icon.setVisibility(View.GONE);
                            holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                        }else {
                            holder.rl_promo_icon.setVisibility(View.VISIBLE);
                            holder.tv_promo_count.setText(produit.getPromoCount() + "%");
                            holder.llay_promo.setVisibility(View.VISIBLE);
                            holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                            holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                        }
                        Glide.with(getContext()).load(produit.getThumb()).into(holder.iv_image);
                        holder.tv_text1.setText(produit.getNom());
                        holder.llay_click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), MainProduitDetail.class);
                                intent.putExtra("produit", produit);
                                getContext().startActivity(intent);
                            }
                        });
                    }
                };
                // Same two-column grid setup as the popular section.
                recycler_new.setHasFixedSize(false);
                recycler_new.setLayoutManager(new GridLayoutManager(getContext(), 2));
                produitAdapterExport.notifyDataSetChanged();
                recycler_new.setAdapter(produitAdapterExport);
            }
        }));

    }

    /**
     * Listens to up to six products whose categorie array contains categorieAsked, newest
     * timestamp first, and shows them in recycler_categorie1. array-contains with ordering on
     * timestamp needs a Firestore composite index. The name comes from homeCategorie1 in the slide
     * document.
     */
    private void getElectromenagerProduct(String categorieAsked){
        mProduitElectromenager.clear();
        registrations.add(firestore.collection(paysSelect).document("Produit").collection("List")
                .whereArrayContains("categorie",categorieAsked).orderBy("timestamp",Query.Direction.DESCENDING).limit(6)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                        if (queryDocumentSnapshots == null) {
                            return;
                        }
                        // Replace, not append, on each snapshot.
                        mProduitElectromenager.clear();
                        for (DocumentSnapshot snapshot : queryDocumentSnapshots){
                            Produit produit = snapshot.toObject(Produit.class);
                            mProduitElectromenager.add(produit);
                        }
                        // Unlike the popular and deal sections, no notifyDataSetChanged precedes
                        // setAdapter; attaching a new adapter already makes the grid read its
                        // items.
                        produitAdapterExport = new ProduitAdapterExport(getContext(), mProduitElectromenager) {
                            @Override
                            public ProduitAdapterExport.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.ligne_produit, parent, false);
                                return new ViewHolder(view);
                            }

                            @Override
                            public void onBindViewHolder(ViewHolder holder, int position) {
                                // Rating, promo and click rules match the other product rows.
                                final Produit produit = mProduitElectromenager.get(position);

                                if (produit.getStar() != null){
                                    if (produit.getStar() != 0){
                                        holder.rating.setRating(produit.getStar().floatValue());
                                    }else {
                                        holder.rating.setRating(5);
                                    }
                                }else {
                                    holder.rating.setRating(5);
                                }

                                if (produit.getPromoCount() == null || produit.getPromoCount() == 0){
                                    holder.llay_promo.setVisibility(View.GONE);
                                    holder.rl_promo_icon.setVisibility(View.GONE);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }else {
                                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                                    holder.tv_promo_count.setText(produit.getPromoCount() + "%");
                                    holder.llay_promo.setVisibility(View.VISIBLE);
                                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }
                                Glide.with(getContext()).load(produit.getThumb()).into(holder.iv_image);
                                holder.tv_text1.setText(produit.getNom());
                                holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getContext(), MainProduitDetail.class);
                                        intent.putExtra("produit", produit);
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                        };
                        recycler_categorie1.setHasFixedSize(false);
                        recycler_categorie1.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        recycler_categorie1.setAdapter(produitAdapterExport);
                    }
                }));

    }

    /**
     * Same listener as getElectromenagerProduct for the homeCategorie2 name, shown in
     * recycler_categorie2.
     */
    private void getFemmeProduct(String categorieAsked){
        mProduitFemme.clear();
        registrations.add(firestore.collection(paysSelect).document("Produit").collection("List")
                .whereArrayContains("categorie",categorieAsked).orderBy("timestamp", Query.Direction.DESCENDING).limit(6)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                        if (queryDocumentSnapshots == null) {
                            return;
                        }
                        // Each snapshot replaces the section's rows.
                        mProduitFemme.clear();
                        for (DocumentSnapshot snapshot : queryDocumentSnapshots){
                            Produit produit = snapshot.toObject(Produit.class);
                            mProduitFemme.add(produit);
                        }
                        produitAdapterExport = new ProduitAdapterExport(getContext(), mProduitFemme) {
                            @Override
                            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.ligne_produit, parent, false);
                                return new ViewHolder(view);
                            }

                            @Override
                            public void onBindViewHolder(ViewHolder holder, int position) {
                                final Produit produit = mProduitFemme.get(position);

                                if (produit.getStar() != null){
                                    if (produit.getStar() != 0){
                                        holder.rating.setRating(produit.getStar().floatValue());
                                    }else {
                                        holder.rating.setRating(5);
                                    }
                                }else {
                                    holder.rating.setRating(5);
                                }

                                if (produit.getPromoCount() == null || produit.getPromoCount() == 0){
                                    holder.llay_promo.setVisibility(View.GONE);
                                    holder.rl_promo_icon.setVisibility(View.GONE);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }else {
                                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                                    holder.tv_promo_count.setText(produit.getPromoCount() + "%");
                                    holder.llay_promo.setVisibility(View.VISIBLE);
                                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }

                                Glide.with(getContext()).load(produit.getThumb()).into(holder.iv_image);
                                holder.tv_text1.setText(produit.getNom());
                                holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getContext(), MainProduitDetail.class);
                                        intent.putExtra("produit", produit);
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                        };
                        recycler_categorie2.setHasFixedSize(false);
                        recycler_categorie2.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        // The grid gets the adapter built in this callback, so it shows the latest
                        // snapshot.
                        recycler_categorie2.setAdapter(produitAdapterExport);
                    }
                }));
    }

    /**
     * Same listener as getElectromenagerProduct for the homeCategorie3 name, shown in
     * recycler_categorie3.
     */
    private void getHommeProduct(String categorieAsked){
        mProduitHomme.clear();
        registrations.add(firestore.collection(paysSelect).document("Produit").collection("List")
                .whereArrayContains("categorie",categorieAsked).orderBy("timestamp", Query.Direction.DESCENDING).limit(6)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                        if (queryDocumentSnapshots == null) {
                            return;
                        }
                        // Each snapshot replaces the section's rows.
                        mProduitHomme.clear();
                        for (DocumentSnapshot snapshot : queryDocumentSnapshots){
                            Produit produit = snapshot.toObject(Produit.class);
                            mProduitHomme.add(produit);
                        }

                        produitAdapterExport = new ProduitAdapterExport(getContext(), mProduitHomme) {
                            @Override
                            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.ligne_produit, parent, false);
                                return new ViewHolder(view);
                            }

                            @Override
                            public void onBindViewHolder(ViewHolder holder, int position) {
                                final Produit produit = mProduitHomme.get(position);

                                if (produit.getStar() != null){
                                    if (produit.getStar() != 0){
                                        holder.rating.setRating(produit.getStar().floatValue());
                                    }else {
                                        holder.rating.setRating(5);
                                    }
                                }else {
                                    holder.rating.setRating(5);
                                }

                                if (produit.getPromoCount() == null || produit.getPromoCount() == 0){
                                    holder.llay_promo.setVisibility(View.GONE);
                                    holder.rl_promo_icon.setVisibility(View.GONE);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }else {
                                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                                    holder.tv_promo_count.setText(produit.getPromoCount() + "%");
                                    holder.llay_promo.setVisibility(View.VISIBLE);
                                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }

                                Glide.with(getContext()).load(produit.getThumb()).into(holder.iv_image);
                                holder.tv_text1.setText(produit.getNom());
                                holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getContext(), MainProduitDetail.class);
                                        intent.putExtra("produit", produit);
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                        };
                        recycler_categorie3.setHasFixedSize(false);
                        recycler_categorie3.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        // The grid gets the adapter built in this callback, so it shows the latest
                        // snapshot.
                        recycler_categorie3.setAdapter(produitAdapterExport);
                    }
                }));

    }

    /**
     * Same listener as getElectromenagerProduct for the homeCategorie4 name, shown in
     * recycler_categorie4.
     */
    private void getPackProduct(String categorieAsked){
        mProduitPack.clear();
        registrations.add(firestore.collection(paysSelect).document("Produit").collection("List")
                .whereArrayContains("categorie",categorieAsked).orderBy("timestamp",Query.Direction.DESCENDING).limit(6)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots, @Nullable FirebaseFirestoreException e) {
                        if (queryDocumentSnapshots == null) {
                            return;
                        }
                        // Each snapshot replaces the section's rows.
                        mProduitPack.clear();
                        for (DocumentSnapshot snapshot : queryDocumentSnapshots){
                            Produit produit = snapshot.toObject(Produit.class);
                            mProduitPack.add(produit);
                        }

                        produitAdapterExport = new ProduitAdapterExport(getContext(), mProduitPack) {
                            @Override
                            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.ligne_produit, parent, false);
                                return new ViewHolder(view);
                            }

                            @Override
                            public void onBindViewHolder(ViewHolder holder, int position) {
                                final Produit produit = mProduitPack.get(position);

                                if (produit.getStar() != null){
                                    if (produit.getStar() != 0){
                                        holder.rating.setRating(produit.getStar().floatValue());
                                    }else {
                                        holder.rating.setRating(5);
                                    }
                                }else {
                                    holder.rating.setRating(5);
                                }

                                if (produit.getPromoCount() == null || produit.getPromoCount() == 0){
                                    holder.llay_promo.setVisibility(View.GONE);
                                    holder.rl_promo_icon.setVisibility(View.GONE);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }else {
                                    holder.rl_promo_icon.setVisibility(View.VISIBLE);
                                    holder.tv_promo_count.setText(produit.getPromoCount() + "%");
                                    holder.llay_promo.setVisibility(View.VISIBLE);
                                    holder.tv_text3.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getOldPrix().intValue())));
                                    holder.tv_text3.setPaintFlags(holder.tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                }

                                Glide.with(getContext()).load(produit.getThumb()).into(holder.iv_image);
                                holder.tv_text1.setText(produit.getNom());
                                holder.tv_text2.setText(Ixreto.fonctions.moneyFormat(Long.valueOf(produit.getPrix().intValue())));
                                holder.llay_click.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getContext(), MainProduitDetail.class);
                                        intent.putExtra("produit", produit);
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                        };
                        recycler_categorie4.setHasFixedSize(false);
                        recycler_categorie4.setLayoutManager(new GridLayoutManager(getContext(), 2));
                        // The grid gets the adapter built in this callback, so it shows the latest
                        // snapshot.
                        recycler_categorie4.setAdapter(produitAdapterExport);
                    }
                }));

    }


}
