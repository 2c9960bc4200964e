package com.lanleno.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.MainProduit;
import com.lanleno.MainProduitDetail;
import com.lanleno.R;
import com.lanleno.model.Produit;
import com.lanleno.model.SliderItem;
import com.lanleno.prevalent.Prevalent;
import com.bumptech.glide.Glide;
import com.ixreto.Ixreto;
import com.github.islamkhsh.CardSliderAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;

/**
 * Card slider with exactly five cards; each card opens a category list or a single product page.
 */
public class SliderViewAdapter
        extends CardSliderAdapter<SliderViewAdapter.SliderAdapterVH>
{

    private Context context;
    //les datas de tous les slide
    private ArrayList<SliderItem> mSliderList;
    private String slide1,slide2,slide3,slide4,slide5;
    private AlertDialog loading;



    public class SliderAdapterVH extends RecyclerView.ViewHolder {

        public ImageView image_view;

        public SliderAdapterVH(View itemView)
        {

            super(itemView);

            image_view = itemView.findViewById(R.id.image_view);
        }
    }

    /**
     * mSliderList must hold at least five items, because binding reads indices 0 to 4 and the
     * count is fixed at five.
     */
    public SliderViewAdapter(Context context, ArrayList<SliderItem> mSliderList)
    {
        this.context = context;
        this.mSliderList = mSliderList;
    }

    @Override
    public SliderViewAdapter.SliderAdapterVH onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // attachToRoot is false because RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ligne_image_slider, parent,false);
        return new SliderViewAdapter.SliderAdapterVH(view);
    }



    @Override
    public void bindVH(@NonNull SliderViewAdapter.SliderAdapterVH holder, int position) {

        //le slide a afficher a cette position
        final SliderItem sliderItem = mSliderList.get(position);

        // These reads run on every bind, so a list shorter than five throws
        // IndexOutOfBoundsException even when binding position 0.
        slide1 = mSliderList.get(0).getSlider_id();
        slide2 = mSliderList.get(1).getSlider_id();
        slide3 = mSliderList.get(2).getSlider_id();
        slide4 = mSliderList.get(3).getSlider_id();
        slide5 = mSliderList.get(4).getSlider_id();
        //nous recuperons l'uri converti en string de l'image dans positionItem.getSlider() dans le slide qui s'affichera sur l'ecran
        //chaque Uri(image) est dans un ImageView "imageView"
        Glide.with(context).load(sliderItem.getSlider()).into(holder.image_view);

        //maintenant nous donnons ici la possibilite de cliquer sur l'image qui s'affiche et d'aller a un endroit bien precis apres le clic

        holder.image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //nous analysons le type du slide pour savoir si on doit aller vers une categorie ou vers un produit bien precis

                //si le type du slide est une categorie, on doit atterir dans mainProduit avec la categorie
                //comme valeur de l'extra
                if (sliderItem.getSlider_type().equals("categorie")){

                    //nous allons donc dans mainProduit avec en valeur le nom de la categorie
                    Intent intent = new Intent(context,MainProduit.class);
                    //nous ajoutons dans l'extra et la clef categorie, le nom de la categorie sur laquelle le slide est pointee
                    intent.putExtra("categorie",sliderItem.getSlider_id());
                    intent.putExtra("categorieId","dfsdfsd");
                    context.startActivity(intent);


                }else{

                    //ici grace au slider_id qui correspond a l'id d'un produit, on vat rechercher le produit et le posseder, et igrace au produit,
                    //on le passe en extra sur MainProduitDetail

                    //ici nous avons le slider_id qui est l'id d'un produit
                    loading = Ixreto.dialog.showSimpleProgressDialog(context, "Recupération du produit...");
                    loading.show();
                    getProductOnDatabase(sliderItem.getSlider_id());

                }
            }
        });

    }

    /**
     * Reads the document at <country of Prevalent.onlineUsers>/Produit/List/<slider_id>, so
     * onlineUsers must be set before a product card is clicked.
     */
    private void getProductOnDatabase(String slider_id)
    {

        FirebaseFirestore.getInstance().collection(Prevalent.onlineUsers.getPays())
                .document("Produit").collection("List").document(slider_id).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // isSuccessful is also true when the document does not exist; toObject
                        // then returns null, and a message is shown instead of the detail screen.
                        if (task.isSuccessful()) {

                            loading.dismiss();
                            //nous recuperons le produit qui est un document du task
                            Produit produit = task.getResult().toObject(Produit.class);
                            if (produit == null) {
                                Toast.makeText(context, "Le produit n'existe plus...", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            //ensuite dans manProduitDetail, l'exta est un produit
                            Intent intent = new Intent(context,MainProduitDetail.class);
                            intent.putExtra("produit",produit);
                            context.startActivity(intent);

                        } else {
                            //impossible de recuperer le produit
                            loading.dismiss();
                            Toast.makeText(context, "Lien introuvable...", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    /**
     * Fixed at five whatever the list size: extra items are never shown, and fewer than five break
     * binding.
     */
    @Override
    public int getItemCount() {
        return 5;
    }
}
