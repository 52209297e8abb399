/*
 * Passes the remote and local sources, each taken from its getInstance, to
 * DataRepository.getInstance and returns the result typed as DataSource, so presenters depend only
 * on that interface.
 */
package config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.spark.tianjisudai.data.DataRepository;
import com.spark.tianjisudai.data.DataSource;
import com.spark.tianjisudai.data.LocalDataSource;
import com.spark.tianjisudai.data.RemoteDataSource;

/**
 * Builds the DataSource every presenter gets: the repository over the remote and local sources.
 */
public class Injection {

    public static DataSource provideTasksRepository(@NonNull Context context) {
        return DataRepository.getInstance(RemoteDataSource.getInstance(), LocalDataSource.getInstance(context));
    }
}
