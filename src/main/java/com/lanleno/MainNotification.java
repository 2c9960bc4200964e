/*
 * Lists the signed-in user's ten newest notifications live from Firestore and marks the one on top
 * as read. Notifications are found under a collection named by the user's country, then the
 * "Notification" document, then a subcollection named by the user's uid; the query and the read
 * update use the same path. The adapter starts listening in onCreate and stops in onDestroy.
 */
package com.lanleno;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.model.NotificationModel;
import com.lanleno.prevalent.Fonctions;
import com.lanleno.prevalent.Prevalent;
import com.lanleno.viewHolder.NotificationViewHolder;
import com.ixreto.Ixreto;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.util.HashMap;

public class MainNotification extends AppCompatActivity {
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firestore;
    private FirestoreRecyclerAdapter<NotificationModel, NotificationViewHolder> adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_notification);
        Fonctions.initialiseUsersData(MainNotification.this);
        // initialisation must run before getNotificationData, which reads firestore and
        // firebaseAuth.
        initialisation();
        setOnclickListner();
        getNotificationData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the live listener started in getNotificationData; the adapter is always set during
        // onCreate.
        adapter.stopListening();
    }

    /**
     * The update sets only the "read" field and keeps the rest; Firestore rejects updates to a
     * document that does not exist, and the result is not observed.
     */
    private void readNotification(String documentId){
        HashMap<String,Object> map = new HashMap<>();
        map.put("read",true);
        // Needs a signed-in user: getCurrentUser() returns null otherwise, and getUid() then
        // throws.
        firestore.collection(Prevalent.onlineUsers.getPays()).document("Notification")
                .collection(firebaseAuth.getCurrentUser().getUid()).document(documentId)
                .update(map);
    }

    private void setOnclickListner() {

        findViewById(R.id.iv_backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initialisation() {
        recyclerView = findViewById(R.id.recyclerView);
        firestore = FirebaseFirestore.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
    }

    private void getNotificationData() {
        // The ten newest notifications, newest first.
        Query query = firestore.collection(Prevalent.onlineUsers.getPays()).document("Notification")
                .collection(firebaseAuth.getCurrentUser().getUid()).orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(10);
        FirestoreRecyclerOptions<NotificationModel> options = new FirestoreRecyclerOptions.Builder<NotificationModel>()
                .setQuery(query,NotificationModel.class).build();
        // Once startListening runs, the adapter rebinds rows whenever the query's snapshot
        // changes.
        adapter = new FirestoreRecyclerAdapter<NotificationModel, NotificationViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull NotificationViewHolder holder, int position, @NonNull NotificationModel model) {

                holder.tv_text1.setText(model.getMessage());
                // Shows "Recu le", the formatted date, a colon and the hour.
                holder.tv_text2.setText("Recu le "+ Ixreto.date.getDateFormat(model.getDate()) + ": " + model.getHeure());
                // Mark the newest notification as read once it is displayed
                if (position == 0){
                    // Runs on every bind of row 0, so any snapshot that rebinds that row sends the
                    // update again.
                    readNotification(model.getId());
                }
            }

            @NonNull
            @Override
            public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view = getLayoutInflater().inflate(R.layout.ligne_notification,parent,false);

                return new NotificationViewHolder(view);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.startListening();
    }
}
