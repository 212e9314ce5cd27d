/*
 * Runs a support chat screen where the user picks a stored question from a dropdown instead of
 * typing. The spinner's choice goes to sendMessage, which adds it to the shared message list as a
 * user entry. It then sends a GET request whose JSON reply is added as a bot entry. Both steps
 * refresh the adapter that onCreate bound to the RecyclerView, so onCreate must run first.
 */
package com.melvador.kalyan777

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.melvador.kalyan777.MMAPPSAdapter.MessageRVAdapter
import com.melvador.kalyan777.model.MessageModel
import org.json.JSONException
import java.net.URLEncoder

class MMAPPSSupport : BaseActivity() {

    // Activity instance variables
    /**
     * Sender tags attached to each MessageModel: one for entries picked from the dropdown, one for
     * replies and error notes.
     */
    private val USER_KEY = "user" // Key for user messages
    private val BOT_KEY = "Tellpals Bot" // Key for bot messages

    // UI elements
    private var chatsRV: RecyclerView? = null // RecyclerView for displaying chat messages
    private var userMsgSpinner: Spinner? = null // Dropdown for selecting pre-defined queries
    private var mRequestQueue: RequestQueue? = null // Volley request queue
    private var messageModalArrayList: ArrayList<MessageModel>? =
        null // List to store chat messages
    private var messageRVAdapter: MessageRVAdapter? = null // Adapter for RecyclerView

    // ========================================================================================
    // Initialization
    // ========================================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        // Check user is logged in
        GetSession.loginGo(this, this)

        // Setup UI Components
        chatsRV = findViewById(R.id.idRVChats)
        userMsgSpinner = findViewById(R.id.idEdtMessage)

        // Setup Dropdown (stored questions)
        val sharedPref = getSharedPreferences("MMAPPSLogin", MODE_PRIVATE)
        val setQuestions = sharedPref.getStringSet("questions", null)
        // Requires a question set saved in the MMAPPSLogin preferences; if none is stored, the !!
        // throws. Capacity is the set size plus one for the placeholder, e.g. 4 stored questions
        // give a list of 5.
        val listQuestions = ArrayList<String?>(setQuestions!!.size + 1)
        listQuestions.add("Select Query")
        // Questions follow the placeholder at position 0, in the set's iteration order, which a
        // Set does not fix.
        listQuestions.addAll(setQuestions)

        val adapterSpinner =
            ArrayAdapter<String?>(this, android.R.layout.simple_spinner_item, listQuestions)
        adapterSpinner.setDropDownViewResource(R.layout.spinner_item_deisgn)
        userMsgSpinner!!.adapter = adapterSpinner

        // Volley Service
        mRequestQueue = Volley.newRequestQueue(this)
        mRequestQueue!!.cache.clear()

        // Chat List
        messageModalArrayList = ArrayList()


        // On question selected from dropdown. Load answer
        Log.d("list is", listQuestions.toString())
        userMsgSpinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            // Fires on each selection change, including the initial placeholder and the reset
            // below; both land on "Select Query" and are ignored.
            override fun onItemSelected(parent: AdapterView<*>, view: View?, i: Int, id: Long) {
                val selectedQuestion = parent.selectedItem.toString()
                if (selectedQuestion != "Select Query") {
                    // Resetting to position 0 afterwards lets the same question be picked again,
                    // since reselecting the current item fires no change.
                    sendMessage(parent.selectedItem.toString())

                    // Reset spinner selection
                    userMsgSpinner!!.setSelection(0)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })


        // Chat list of FROM AND TO user
        messageRVAdapter = MessageRVAdapter(messageModalArrayList!!, this)
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Stacks items from the bottom so the newest message sits at the end of the view.
        linearLayoutManager.setStackFromEnd(true)
        chatsRV!!.setLayoutManager(linearLayoutManager)
        chatsRV!!.setAdapter(messageRVAdapter)
    }


    /**
     * Adds the user's text, then later adds exactly one bot entry: the reply's "cnt" field, "No
     * response" when that field can't be read, or "No Internet Connection" for any request
     * failure. With several questions in flight, bot entries appear in arrival order, not question
     * order.
     */
    fun sendMessage(userMsg: String) {

        // Hide the query title once a message is sent
        findViewById<TextView>(R.id.query).visibility = View.GONE

        // Add user's message to chat list
        messageModalArrayList!!.add(MessageModel(userMsg, USER_KEY))
        messageRVAdapter?.notifyDataSetChanged()

        // Keep the list anchored to the latest message
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        linearLayoutManager.setStackFromEnd(true)
        chatsRV!!.setLayoutManager(linearLayoutManager)

        // API call to fetch bot's reply
        val url =
            System.getProperty("support.bot.url", "http://api.brainshop.ai/get?bid=YOUR_BRAIN_ID&key=YOUR_API_KEY&uid=[uid]&msg=") +
                URLEncoder.encode(userMsg, "UTF-8")

        // Make Request
        // The question is UTF-8 URL-encoded into the query string, e.g. "my bet" goes out as
        // msg=my+bet. Volley parses the reply as a JSONObject and runs one callback on the main
        // thread.
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.GET, url, null,
            { response ->
                try {
                    // getString throws JSONException when "cnt" is absent, which leads to the
                    // fallback entry below.
                    val botResponse = response.getString("cnt")
                    messageModalArrayList?.add(MessageModel(botResponse, BOT_KEY))
                    val responseLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                    responseLayoutManager.stackFromEnd = true
                    chatsRV?.layoutManager = responseLayoutManager
                    messageRVAdapter?.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    messageModalArrayList?.add(MessageModel("No response", BOT_KEY))
                    messageRVAdapter?.notifyDataSetChanged()
                }
            },
            { error ->
                messageModalArrayList?.add(MessageModel("No Internet Connection", BOT_KEY))
                messageRVAdapter?.notifyDataSetChanged()
                Log.e("MMAPPSSupport", "Volley error: ${error.message}")
            }
        )
        mRequestQueue!!.add(jsonObjectRequest)
    }
}
