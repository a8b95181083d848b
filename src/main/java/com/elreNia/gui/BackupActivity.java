/*
 * Shows a list of backup actions. Export is always listed, and import is listed only when
 * jestRozszerzona() returns true. Tapping an item runs the matching Backup method.
 */
package com.elreNia.gui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elreNia.R;
import com.elreNia.util.Backup;
import com.elreNia.util.WeryfikacjaPlatnosci;

public class BackupActivity extends Activity {

    ListView list;
    private Backup backup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.backup_list);
        super.onCreate(savedInstanceState);
        backup=new Backup(this);
        String[] fruits;
        boolean b=new WeryfikacjaPlatnosci(this.getApplicationContext()).jestRozszerzona();
        if(!b)fruits = new String[] { this.getString(R.string.export_app)};
        else fruits = new String[] { this.getString(R.string.export_app),this.getString(R.string.import_app)};
        list = (ListView) findViewById(R.id.backuplist);
        list.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, fruits));
        list.setBackgroundColor(Color.rgb(67,66,66));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions match array indexes, so position 1 can only be tapped when the import
                // entry was added.
                if(position==0)
                    backup.performExport();
                else if(position==1)
                backup.performImport();



            }
        });


    }
}
