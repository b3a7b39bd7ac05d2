// Stand-in for play-services-fitness (not served): the sign-in extension naming the Fit data types asked for.
package com.google.android.gms.fitness;

import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

public final class FitnessOptions implements GoogleSignInOptionsExtension {

    private final List<DataType> dataTypes;

    private FitnessOptions(List<DataType> dataTypes) {
        this.dataTypes = dataTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getExtensionType() {
        return FITNESS;
    }

    @Override
    public Bundle toBundle() {
        return new Bundle();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        List<Scope> scopes = new ArrayList<>();
        for (DataType type : dataTypes) {
            Scope scope = new Scope(type.getReadScope());
            if (!scopes.contains(scope)) scopes.add(scope);
        }
        return scopes;
    }

    public static final class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();

        /**
         * Takes no access type, unlike the real builder, so only read scopes follow.
         */
        public Builder addDataType(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new ArrayList<>(dataTypes));
        }
    }
}
