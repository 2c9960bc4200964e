/*
 * Builds the account tab: a fragment whose view shows a greeting and phone for a signed-in user
 * and links to orders, favourites, recent items, searches, the cart and web pages, and lets the
 * user edit a name or place. Sign-in state comes from FirebaseAuth and is checked again on each
 * click that needs an account, sending guests to LoginScreen instead. Profile data is read from
 * the shared Prevalent.onlineUsers object; edits go to Firestore first and, only on success, into
 * the "online_user" preferences, after which Fonctions.initialiseUsersData and setUserData refresh
 * the screen. Recent searches are read from the "productSearch" preferences into mSearch, which
 * the dialog and its adapter then share.
 */
package com.lanleno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.adapter.ProduitSearchAdapter;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;
import com.ixreto.Ixreto;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MainCompte extends Fragment{
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firestore;
    private View rootView;
    private TextView tv_text1, tv_text2;
    /**
     * Progress dialog shown while a profile update is written; kept as a field so the Firestore
     * completion callback can dismiss it.
     */
    private AlertDialog loading;
    /**
     * List inside the recent-search dialog; it is set each time the dialog opens and must be set
     * before getRecentSearch binds an adapter to it.
     */
    private RecyclerView recycler_recent;
    /**
     * Recent search terms loaded by checkSearcheProduct; the adapter and its row click handlers
     * read from this same list.
     */
    private ArrayList<String> mSearch;
    private ProduitSearchAdapter produitSearchAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_compte, container, false);

        // Must run first: it sets firebaseAuth, which the sign-in check below would otherwise read
        // as null.
        initialisation();
        if (firebaseAuth.getCurrentUser() != null) {
            // Called before setUserData, which reads Prevalent.onlineUsers.
            Fonctions.initialiseUsersData(getContext());
            setUserData();
        }
        // Listeners are bound for guests too; each account-only entry checks sign-in again when
        // clicked, since the state can change after the view is built.
        setOnClick();
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void setUserData() {
        // Greets with the first space-separated word of the name, so "Jean Dupont" gives "Bonjour
        // Jean"; a name with no space is shown whole.
        tv_text1.setText("Bonjour " + Prevalent.onlineUsers.getNom().split(" ")[0]);
        tv_text2.setText(Prevalent.onlineUsers.getPhone());
        // Swaps the sign-in card for the sign-out link; nothing here switches them back, as
        // sign-out restarts through SplashScreen.
        rootView.findViewById(R.id.cv_connection).setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_deconnecter).setVisibility(View.VISIBLE);
    }

    private void initialisation() {
        tv_text1 = rootView.findViewById(R.id.tv_text1);
        tv_text2 = rootView.findViewById(R.id.tv_text2);
        firebaseAuth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
    }

    private void setOnClick() {
        rootView.findViewById(R.id.cv_connection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), LoginScreen.class));
            }
        });

        // Orders, saved items, name and address follow the same rule: signed-in users get the
        // screen, guests are sent to LoginScreen.
        rootView.findViewById(R.id.llay_commande).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firebaseAuth.getCurrentUser() != null) {
                    startActivity(new Intent(getContext(), MainCommande.class));
                } else {
                    startActivity(new Intent(getContext(), LoginScreen.class));
                }
            }
        });

        rootView.findViewById(R.id.llay_newsletter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the two pages below, which go through an ACTION_VIEW intent, this link is
                // opened through the Ixreto helper.
                Ixreto.fonctions.launchLink(getContext(),"https://www.boutique.example/newsletter.html");
            }
        });

        rootView.findViewById(R.id.llay_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW lets the system pick an app that can show the page.
                Uri webpage = Uri.parse("https://www.boutique.example/privacy.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.llay_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse("https://www.boutique.example/contact.html");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.tv_deconnecter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation; "Non" has a null listener so the dialog just closes, and
                // only "Oui" signs out.
                new AlertDialog.Builder(getContext()).setTitle("Deconnection")
                        .setMessage("Etes vous sure de vous deconnectez ?")
                        .setNegativeButton("Non", null).setPositiveButton("Oui", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Closed before deconnecterUser finishes the host activity.
                        dialogInterface.dismiss();
                        deconnecterUser();
                    }
                }).show();
            }
        });

        rootView.findViewById(R.id.llay_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firebaseAuth.getCurrentUser() != null) {
                    Intent intent = new Intent(getContext(), MainFavoris.class);
                    // The "index" extra tells MainFavoris which view to open: 1 from this entry, 2
                    // from the recent entry below.
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginScreen.class));
                }
            }
        });

        rootView.findViewById(R.id.llay_recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No sign-in check here, unlike the saved-items entry above.
                Intent intent = new Intent(getContext(), MainFavoris.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.llay_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MainProduitSearch.class));
            }
        });

        rootView.findViewById(R.id.llay_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firebaseAuth.getCurrentUser() != null) {
                    // 1 edits the name and 2 the place, as openSettingDialog reads the index.
                    openSettingDialog(1);
                } else {
                    startActivity(new Intent(getContext(), LoginScreen.class));
                }
            }
        });

        rootView.findViewById(R.id.llay_addresse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firebaseAuth.getCurrentUser() != null) {
                    openSettingDialog(2);
                } else {
                    startActivity(new Intent(getContext(), LoginScreen.class));
                }
            }
        });

        rootView.findViewById(R.id.iv_panier).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), MainPanierActivity.class));
            }
        });

        rootView.findViewById(R.id.llay_search_recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the saved terms first and opens the dialog only if there are any.
                checkSearcheProduct();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void openRecentSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Inflated with a null parent because the dialog supplies its own container, hence the
        // suppressed lint warning.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_recent_search, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        view.findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Assigned before getRecentSearch, which binds its adapter to this list.
        recycler_recent = view.findViewById(R.id.recycler_recent);
        getRecentSearch(dialog);

        // Only the back button or back key close it, so a stray tap outside does not dismiss the
        // list.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void getRecentSearch(final AlertDialog dialog) {
        Toast.makeText(getContext(), mSearch.toString(), Toast.LENGTH_SHORT).show();
        // The adapter is subclassed inline so each row can close this dialog and launch the
        // search; rows bind from mSearch, the same list the adapter was built with.
        produitSearchAdapter = new ProduitSearchAdapter(getContext(), mSearch) {
            @Override
            public void onBindViewHolder(@NonNull final ProduitSearchAdapter.ViewHolder holder, int position) {
                final String search = mSearch.get(position);
                holder.tv_nom.setText(search);
                holder.cv_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before starting MainProduitSearch so the dialog is not still
                        // showing when the user returns.
                        dialog.dismiss();
                        Intent intent = new Intent(getContext(), MainProduitSearch.class);
                        // The term goes in the "search" extra, e.g. tapping "robe" opens
                        // MainProduitSearch with search set to "robe".
                        intent.putExtra("search", search);
                        startActivity(intent);
                    }
                });
            }
        };
        recycler_recent.setLayoutManager(new LinearLayoutManager(getContext()));
        produitSearchAdapter.notifyDataSetChanged();
        recycler_recent.setAdapter(produitSearchAdapter);
    }

    private void checkSearcheProduct() {
        // Reloaded on each tap, so terms saved since the last tap are included.
        mSearch =  getStringArrayPref();
        if (mSearch != null && mSearch.size() > 0) {
            openRecentSearchDialog();
        } else {
            Toast.makeText(getContext(), "Aucune recherche récent trouvée...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the "nom" key of the "productSearch" preferences as a JSON array of strings, e.g.
     * ["robe","sac"] gives [robe, sac]. It never returns null: with no key, or text the JSONArray
     * constructor rejects, the list stays empty after the stack trace is printed.
     */
    public ArrayList<String> getStringArrayPref() {
        SharedPreferences mPrefs = getActivity().getSharedPreferences("productSearch", 0);
        String json = mPrefs.getString("nom", null);
        ArrayList<String> searches = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    // optString does not throw, so once the array parses every element is added as
                    // text.
                    String search = array.optString(i);
                    searches.add(search);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return searches;
    }

    private void deconnecterUser() {
        // Clears the cached user profile and the cart before signing out; commit() writes
        // synchronously, so the prefs are already empty when SplashScreen starts. finish() then
        // drops this screen from the back stack.
        getActivity().getSharedPreferences("online_user", Context.MODE_PRIVATE).edit().clear().commit();
        Prevalent.mPanier.clear();
        firebaseAuth.signOut();
        startActivity(new Intent(getContext(), SplashScreen.class));
        getActivity().finish();
    }

    @SuppressLint("InflateParams")
    private void openSettingDialog(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getLayoutInflater().inflate(R.layout.dialog_main_setting, null);

        final EditText editext = view.findViewById(R.id.editext);
        final EditText editext2 = view.findViewById(R.id.editext2);
        CardView cardView1 = view.findViewById(R.id.cardView1);
        CardView cardView2 = view.findViewById(R.id.cardView2);
        TextView tvEnregistrer = view.findViewById(R.id.tv_enregistrer);

        builder.setView(view);
        final AlertDialog dialog = builder.create();

        if (index == 1) {
            editext.setText(Prevalent.onlineUsers.getNom());
        } else {
            // Only a stored place is prefilled; otherwise the field starts blank.
            if (Prevalent.onlineUsers.getLieux() != null) {
                editext2.setText(Prevalent.onlineUsers.getLieux());
            }
            cardView2.setVisibility(View.VISIBLE);
            cardView1.setVisibility(View.GONE);
        }

        tvEnregistrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text;
                if (index == 1) {
                    // Trimmed, so input of only spaces counts as empty and keeps the dialog open
                    // with a hint.
                    text = editext.getText().toString().trim();
                } else {
                    text = editext2.getText().toString().trim();
                }

                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(getContext(), "Veuillez remplir le champ...", Toast.LENGTH_SHORT).show();
                } else {
                    // The edit dialog is closed before the write starts; on failure the user must
                    // reopen it and type again.
                    dialog.dismiss();
                    loading = Ixreto.dialog.showSimpleProgressDialog(getContext(), "Enrégistrement en cours...");
                    loading.show();
                    // Only one field goes into the map, so update() changes that field and leaves
                    // the rest of the user document as it is.
                    final HashMap<String, Object> hashMap = new HashMap<>();
                    if (index == 1) {
                        hashMap.put("nom", text);
                    } else {
                        hashMap.put("lieux", text);
                    }
                    // Path: a collection named by the user's country, document "Users",
                    // subcollection "List", then the document keyed by the Firebase uid; update()
                    // fails if that document does not exist, and the error then reaches the toast
                    // below.
                    firestore.collection(Prevalent.onlineUsers.getPays())
                            .document("Users")
                            .collection("List")
                            .document(firebaseAuth.getCurrentUser().getUid())
                            .update(hashMap)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        loading.dismiss();

                                        // The local copy is written only after Firestore accepts
                                        // the change, so the cache does not hold a value the
                                        // server rejected.
                                        saveOnlineData(index, text);
                                    } else {
                                        loading.dismiss();
                                        Toast.makeText(getContext(), "Erreur: " + task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void saveOnlineData(int index, String text) {
        // The same "online_user" preferences that deconnecterUser clears.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("online_user", Context.MODE_PRIVATE).edit();
        if (index == 1) {
            editor.putString("nom", text);
        } else {
            editor.putString("lieux", text);
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so reads
        // right after in this process already see the new value.
        editor.apply();
        Fonctions.initialiseUsersData(getContext());
        // Refreshes the greeting so a new name shows without leaving the tab.
        setUserData();
    }

    /**
     * Refreshes the greeting and phone on each return, e.g. after signing in on LoginScreen; a new
     * name saved in the dialog is shown by saveOnlineData.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on first display too, so a signed-in user's data is set twice
        // then; guests keep the layout as inflated.
        if (firebaseAuth.getCurrentUser() != null) {
            setUserData();
        }
    }
}
