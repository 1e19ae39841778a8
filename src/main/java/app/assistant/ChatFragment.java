/*
 * Runs an in-app assistant chat: questions typed by the user or picked from a horizontal
 * suggestion strip are added to a message list kept on the application object, then posted as JSON
 * to a chat endpoint on a background thread. handleResponse turns the reply into a Message for
 * replyHandler, which appends a bot entry or carries out an action. MessageAdapter renders that
 * shared list and types out the newest reply while typingHandler scrolls along. Views must exist
 * before use: onCreateView sets rootView, onActivityCreated finds the views and builds the session
 * id and key, onStart attaches the adapter, and onResume scrolls to the end.
 */
package app.assistant;

import app.prayer.ConfigItem;
import app.prayer.NetworkUtil;
import app.prayer.SettingsFragment;

import app.data.UserManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.draverio.ezanvakti.SupportFragment;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.ui.EzanTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

public class ChatFragment extends SettingsFragment {

    // 0: plain reply, 1: reply with an embedded action, 2: open an item or a URL, 3: apply preferences
    public final Handler replyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler binds to the looper of the thread that built the fragment,
            // so these branches run there and may touch views. Any exception, such as a null
            // adapter before onStart, ends handling of that message with no effect.
            try {
                if (msg.what == 0) {
                    // Bot replies go into the application-wide pendingItems list, the same list
                    // the adapter wraps, so the chat survives this fragment being recreated.
                    ChatMessage item = new ChatMessage();
                    item.time = new Date();
                    item.fromUser = false;
                    item.text = (String) msg.obj;
                    ((EzanVaktiApplication) getHostActivity().getApplicationContext()).pendingItems.add(item);

                    // paused is inherited; while it is set, the item is still stored and appears
                    // on the next refresh, since the adapter reads the same list.
                    if (!paused)
                        messageAdapter.notifyDataSetChanged();
                } else if (msg.what == 1) {
                    ChatMessage item = new ChatMessage();
                    item.time = new Date();
                    item.fromUser = false;
                    // The stored text is whatever UrlActionHandler.dispatchAction returns for the
                    // raw reply, this fragment and the current assistant version.
                    item.text = UrlActionHandler.dispatchAction((String) msg.obj, ChatFragment.this, assistantVersion);
                    ((EzanVaktiApplication) getHostActivity().getApplicationContext()).pendingItems.add(item);

                    if (!paused)
                        messageAdapter.notifyDataSetChanged();
                } else if (msg.what == 2) {
                    // Only a ConfigItem or a String is acted on; any other object type is ignored.
                    if (msg.obj instanceof ConfigItem) {
                        ConfigItem item = (ConfigItem) msg.obj;
                        ((EzanVaktiApplication) getHostActivity().getApplicationContext()).appState.setupNavigation(item, null);
                    } else if (msg.obj instanceof String) {
                        String url = (String) msg.obj;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        getHostActivity().startActivity(browserIntent);
                    }
                } else if (msg.what == 3) {
                    // Shows the support dialog using the inherited prefs; msg.obj is not read.
                    SupportFragment.showSupportDialog(getHostActivity(), prefs);
                }
            } catch (Exception exception) {
            }
        }
    };

    /**
     * Copied from the application's text field in onActivityCreated and sent as "session" with
     * every request.
     */
    public String sessionId;
    public EditText inputField;
    public RecyclerView suggestionList;
    public ListView messageList;
    public View rootView;
    public MessageAdapter messageAdapter;
    /**
     * Filled in onActivityCreated from encodedKey and passed to every postJsonRequest call.
     */
    public String apiKey;

    // first character is padding, the rest is Base64
    public String encodedKeySource = "ATW9kZWxLZXlf";
    public String encodedKey;

    /**
     * Default only; onActivityCreated replaces it with the "asistan_version" preference, which
     * also defaults to 2.
     */
    public int assistantVersion = 2;

    private void onSendClicked(View view) {
        // A blank field sends nothing, but whitespace-only text still passes this check.
        if (inputField.getText().toString().isEmpty())
            return;
        String question = inputField.getText().toString();
        // Newlines are removed rather than replaced, so "a\nb" is sent as "ab".
        question = question.replace("\n", "");
        inputField.setText("");

        ChatMessage questionItem = new ChatMessage();
        questionItem.time = new Date();
        questionItem.fromUser = true;
        questionItem.text = question;

        ((EzanVaktiApplication) getHostActivity().getApplicationContext()).pendingItems.add(questionItem);

        if (!paused)
            messageAdapter.notifyDataSetChanged();

        askAssistant(question);
    }

    /**
     * Static entry point used by SuggestionAdapter to start a request for a given fragment.
     */
    public static void ask(ChatFragment chat, String question) {
        chat.askAssistant(question);
    }

    private void scrollToBottom() {
        // When there are no messages getCount reports 1 for the hint row, so this selects position
        // 0 rather than -1.
        messageList.setSelection(messageAdapter.getCount() - 1);
    }

    public final String requestAnswer(String question) {
        String responseBody = "";
        // A non-null local base from NetworkUtil overrides the public service URL; either way
        // "/chat" is appended.
        String base = NetworkUtil.localBase();
        String urlStr = (base != null ? base : "https://ai.assistant-service.example") + "/chat";
        try {
            JSONObject data = new JSONObject();
            data.accumulate("text", question);
            data.accumulate("brand", "android");
            data.accumulate("session", sessionId);
            data.accumulate("version", assistantVersion);
            // Any failure while building or sending leaves responseBody as "", which is what gets
            // returned.
            responseBody = NetworkUtil.postJsonRequest(urlStr, data.toString(), apiKey);
        } catch (Exception ex) {
        }

        return responseBody;
    }

    public final void handleResponse(String responseBody) {

        // Only null is skipped; an empty body from a failed request still produces an empty bot
        // message.
        if (responseBody != null) {
            try {
                Message msg = new Message();
                String valueStr = null;
                try {
                    // A JSON body with a "cevap" field yields that field; a body that is not JSON,
                    // such as plain "Merhaba", fails to parse and is shown verbatim.
                    JSONObject jsResponse = new JSONObject(responseBody);
                    if (jsResponse.has("cevap")) {
                        valueStr = jsResponse.getString("cevap");
                    }
                } catch (Exception ex) {

                }

                if (valueStr != null)
                    responseBody = valueStr;

                msg.obj = responseBody;

                // "{/" marks a reply that carries an action
                if (responseBody.contains("{/"))
                    msg.what = 1;
                else
                    msg.what = 0;

                // handleResponse runs off the main thread, so the result is handed to replyHandler
                // instead of updating views here.
                replyHandler.sendMessage(msg);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public final void askAssistant(String question) {
        // requestAnswer runs on the common ForkJoinPool and handleResponse follows when it
        // completes, so the caller never blocks on the network.
        CompletableFuture.supplyAsync(() -> requestAnswer(question))
                .thenAccept(this::handleResponse);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Drops the single leading character so that only the Base64 part is decoded below.
        encodedKey = encodedKeySource.substring(1);

        // The session id lives on the application, so it is generated once per process: fsmid
        // "abc:123" gives "Android_abc_" followed by a random UUID, and an empty fsmid gives
        // "Android__" plus the UUID.
        if (((EzanVaktiApplication) getHostActivity().getApplicationContext()).text.isBlank()) {
            String fsmId = ((EzanVaktiApplication) getHostActivity().getApplicationContext()).preferences.getString("fsmid", "");
            String guid = "";

            if (!fsmId.isEmpty()) {
                String[] segs = fsmId.split(":");
                // Keeps only the part before the first colon; a value with no colon is used whole.
                guid = segs[0];
            }

            ((EzanVaktiApplication) getHostActivity().getApplicationContext()).text = "Android_".concat(guid).concat("_").concat(UUID.randomUUID().toString());
        }

        sessionId = ((EzanVaktiApplication) getHostActivity().getApplicationContext()).text;
        assistantVersion = ((EzanVaktiApplication) getHostActivity().getApplicationContext()).preferences.getInt("asistan_version", 2);

        messageList = rootView.findViewById(R.id.reyhan_messageList);
        inputField = rootView.findViewById(R.id.reyhan_inputField);
        View sendButton = rootView.findViewById(R.id.reyhan_sendButton);
        // Clicks go to onSendClicked, which reads and clears inputField.
        sendButton.setOnClickListener(this::onSendClicked);

        // The decoded bytes become a String in the platform default charset and are kept as
        // apiKey.
        byte[] raw = Base64.decode(encodedKey.getBytes(), Base64.DEFAULT);
        apiKey = new String(raw);

        suggestionList = rootView.findViewById(R.id.reyhan_suggestionList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal layout so the suggestions scroll sideways as a single row.
        suggestionList.setLayoutManager(layoutManager);

        ArrayList<String> data = new ArrayList<String>();
        data.add("Pusula düzgün çalışmıyor?");
        data.add("Uyarılar düzgün çalışmıyor.");
        data.add("Öğle vaktine ne kadar kaldı");
        data.add("İkindi ezanı ne zaman okunuyor?");
        data.add("Sabah ezanı okundu mu?");
        data.add("Sabah ezanı uyarılarını aç");
        data.add("İftar sayacını aç");

        String pnName = getHostActivity().getPackageName();
        // The concatenation compares against "com.draverio.ezanvaktilite"; only other package
        // names get the five Quran suggestions.
        if (!pnName.equals("com.draverio.ezanvakti" + "l" + "ite")) {
            data.add("Kur'an-ı Kerim ekranını aç");
            data.add("Kuran'da 5. sayfayı aç");
            data.add("Yasin suresini aç");
            data.add("Ayetel Kürsi'yi aç");
            data.add("3. cüzü aç");
        }

        data.add("Ayarlar ekranını aç");
        data.add("Ramazan bayramı ne zaman?");
        data.add("Karanlık modu otomatik olarak ayarla");
        data.add("Kuran radyoyu aç");

        // The adapter keeps a reference to this list, so the order added here is the display
        // order.
        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(getHostActivity(), data);
        suggestionList.setAdapter(suggestionAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be set here because onActivityCreated finds every child view through it.
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 600 ms before scrolling, giving the list time to lay out its rows first.
        messageList.postDelayed(this::scrollToBottom, 600);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new adapter is made on each start, and it wraps pendingItems directly rather than a
        // copy.
        messageAdapter = new MessageAdapter(getHostActivity(), 0, ((EzanVaktiApplication) getHostActivity().getApplicationContext()).pendingItems);
        messageList.setAdapter(messageAdapter);
    }

    /**
     * Shows the fixed suggestion strings as tappable cards; a tap sends that text as a question.
     */
    public class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<String> suggestions;

        public SuggestionAdapter(Context context, ArrayList<String> data) {
            this.suggestions = data;
        }

        @Override
        public int getItemCount() {
            return suggestions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView item = (TextView) holder.itemView;
            item.setText(suggestions.get(position));
            // The listener captures the position at bind time and reads the suggestion text only
            // when clicked.
            holder.itemView.setOnClickListener((v) -> onSuggestionClicked(position, v));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView item = new TextView(getHostActivity());

            // Sizes are given in dp and scaled by metrics.density: at density 2.0 a card is 240 px
            // wide with 6 px margins.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (120 * metrics.density), RecyclerView.LayoutParams.MATCH_PARENT);
            params.setMargins((int) (3 * metrics.density), (int) (3 * metrics.density), (int) (3 * metrics.density), (int) (3 * metrics.density));
            item.setLayoutParams(params);
            item.setBackgroundResource(R.drawable.message_item_grey);
            item.setTextColor(getResources().getColor(R.color.grey));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            item.setId(R.id.message_user_content);
            item.setMaxLines(3);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setGravity(Gravity.CENTER);

            // RecyclerView.ViewHolder is abstract, so an anonymous subclass wraps the TextView.
            return new RecyclerView.ViewHolder(item) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }

        private void onSuggestionClicked(int position, View view) {
            String question = suggestions.get(position);
            if (question.isEmpty())
                return;

            // Clears any half-typed text; the suggestion is sent instead of it.
            inputField.setText("");

            ChatMessage questionItem = new ChatMessage();
            questionItem.time = new Date();
            questionItem.fromUser = true;
            questionItem.text = question;

            ((EzanVaktiApplication) getHostActivity().getApplicationContext()).pendingItems.add(questionItem);

            if (!paused)
                messageAdapter.notifyDataSetChanged();

            ask(ChatFragment.this, question);
        }
    }

    /**
     * Renders pendingItems as chat rows, with user and bot rows styled differently and a single
     * hint row while the list is empty.
     */
    public class MessageAdapter extends ArrayAdapter<ChatMessage> {

        public LayoutInflater inflater;
        public List<ChatMessage> messages;
        public Context context;
        public UserManager store;

        public MessageAdapter(Context context, int resource, List<ChatMessage> objects) {
            super(context, resource, objects);
            // Used in getView to pick the avatar and name shown on user rows.
            store = new UserManager(context);
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            messages = objects;
        }

        // scrolls the list along while a reply is being typed out
        public final Handler typingHandler = new Handler() {
            // Last seen line count of the reply being typed; it is shared by every animation this
            // handler drives.
            public int maxline = 0;

            @Override
            public void handleMessage(Message msg) {
                // what 0 starts tracking: it resets the count to one line and begins polling 200
                // ms later.
                if (msg.what == 0) {
                    maxline = 1;
                    Message nextMsg = new Message();
                    nextMsg.what = 1;
                    nextMsg.obj = msg.obj;
                    sendMessageDelayed(nextMsg, 200);
                } else if (msg.what == 1) {
                    try {
                        EzanTextView view = (EzanTextView) msg.obj;
                        int lineCount = view.getLineCount();

                        // Each time the line count changes, the list scrolls by one line height,
                        // so a reply growing from 1 to 2 lines moves the list by one line.
                        if (maxline != lineCount) {
                            messageList.setScrollY(messageList.getScrollY() + view.getLineHeight());
                            maxline = lineCount;
                        }

                        // Polling repeats every 300 ms only while the view's isTyping flag stays
                        // true.
                        if (view.isTyping) {
                            Message nextMsg = new Message();
                            nextMsg.what = msg.what;
                            nextMsg.obj = msg.obj;
                            sendMessageDelayed(nextMsg, 300);
                        }
                    } catch (Exception exception) {
                    }
                }
            }
        };

        @Override
        public ChatMessage getItem(int position) {
            // The hint row has no backing item, so position 0 returns null instead of reading an
            // empty list.
            if (messages.isEmpty())
                return null;

            return super.getItem(position);
        }

        @Override
        public int getCount() {
            // one hint row when there are no messages yet
            if (messages.isEmpty())
                return 1;

            return messages.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // item is null for the hint row and is only read in the branch where messages exist.
            ChatMessage item = getItem(position);

            if (messages.isEmpty())
                convertView = inflater.inflate(R.layout.message_hint, parent, false);
            else {
                // A recycled row is reused only once there are at least 3 messages; otherwise a
                // fresh row is always inflated.
                if (convertView == null || messages.size() < 3)
                    convertView = inflater.inflate(R.layout.message_item, parent, false);

                CardView background = convertView.findViewById(R.id.message_background);
                ImageView profile = background.findViewById(R.id.message_user_profile);
                TextView userNameLabel = convertView.findViewById(R.id.message_user_name);
                EzanTextView message = convertView.findViewById(R.id.message_content);

                // User rows are transparent and show the logged-in profile picture and name, or a
                // default picture and label.
                if (item.fromUser) {
                    background.setCardBackgroundColor(Color.TRANSPARENT);

                    if (store.isLoggedIn()) {
                        Glide.with(profile).load(store.getUser().avatar).circleCrop().into(profile);
                        userNameLabel.setText(store.getUser().name);
                    } else {
                        Glide.with(profile).load(R.drawable.profile).circleCrop().into(profile);
                        userNameLabel.setText(getString(R.string.you));
                    }

                    message.setText(item.text);
                } else {
                    // Bot text is rendered as HTML, unlike user text, which is set as plain text.
                    background.setCardBackgroundColor(context.getColor(R.color.colorAccent));
                    Glide.with(profile).load(R.drawable.bot).circleCrop().into(profile);
                    userNameLabel.setText(getString(R.string.assistant));

                    // animate only the newest reply, if it just arrived
                    if (position == getCount() - 1 && (new Date().getTime() - item.time.getTime()) < 1000) {
                        // A reply stored 400 ms ago animates here, while one stored 1500 ms ago
                        // takes the static branch below.
                        message.animateText(Html.fromHtml(item.text));

                        // Auto-scrolling while typing starts only from the fifth row on, when
                        // there are enough rows above for the list to need scrolling.
                        if (position > 3) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = message;
                            typingHandler.sendMessageDelayed(msg, 200);
                        }
                    } else
                        message.setText(Html.fromHtml(item.text));
                }
            }

            return convertView;
        }
    }
}
